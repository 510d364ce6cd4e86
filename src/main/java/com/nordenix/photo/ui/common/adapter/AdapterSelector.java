/*
 * Wraps a private HashMap from keys of K to values of V.
 */
package com.nordenix.photo.ui.common.adapter;

import java.util.HashMap;

public class AdapterSelector<K, V> {
    private HashMap<K, V> map = new HashMap<K, V>();

}
