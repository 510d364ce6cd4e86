/*
 * Hands out one of n shared Integer objects per key, chosen from the key's MD5.encodeInt value, so
 * the same key always gets the same object.
 */
package com.nordenix.library.lock;

import com.nordenix.library.encrypt.MD5;

import java.util.ArrayList;

public class LockObjects {
    ArrayList<Integer> arr = new ArrayList<>();

    public LockObjects(int n) {
        // new Integer always makes a distinct object, so these are never shared with Integer's
        // cache of small values.
        for (int i = 0; i < n; i++) arr.add(new Integer(i));
    }

    public Object get(String key) {
        return arr.get(Math.abs(MD5.encodeInt(key)) % arr.size());
    }
}
