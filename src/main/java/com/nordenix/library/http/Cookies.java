/*
 * Stores cookies as name-to-value pairs and keeps a cached header string that every mutator
 * rebuilds through toCookieString, so the setCookies methods can attach it to Apache HttpGet and
 * HttpPost requests. addCookies either parses a "name=value;name=value" string or merges another
 * Cookies. A later value for the same name replaces the earlier one. Pairs come out in HashMap
 * order, not insertion order.
 */
package com.nordenix.library.http;

import android.text.TextUtils;

import com.nordenix.library.exception.InvalidFormat;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class Cookies implements Cloneable {

    protected HashMap<String, String> container = new HashMap<String, String>();

    /**
     * Null until the first add or delete; each mutator reassigns it from the map.
     */
    private String cookies;

    public void addCookie(String key, String value) {
        container.put(key, value);
        cookies = toCookieString();
    }

    public void delCookie(String key) {
        container.remove(key);
        cookies = toCookieString();
    }

    public void setCookies(HttpPost request) {
        request.addHeader("cookie", cookies);
    }

    public void setCookies(HttpGet request) {
        request.addHeader("cookie", cookies);
    }

    /**
     * 设置Cookies
     *
     * @throws InvalidFormat
     */
    public void addCookies(String s) throws InvalidFormat {
        if (TextUtils.isEmpty(s))
            return;

        // Pieces are not trimmed, so "a=1; b=2" stores the name " b" with its leading space.
        String[] ss = s.split(";");

        for (String pair : ss) {
            if (TextUtils.isEmpty(pair))
                continue;

            String[] nv = pair.split("=", 2);
            // Only the first "=" splits, so a value may contain "=" or be empty; a piece without
            // "=" throws. Pairs added before the bad one stay stored.
            if (nv.length == 2) {
                addCookie(nv[0], nv[1]);
            } else {
                throw new InvalidFormat("cookie [" + s + "] format invalid");
            }
        }
    }

    /**
     * from add 2 this
     */
    public void addCookies(Cookies from) {
        if (from == null)
            return;

        container.putAll(from.container);
        cookies = toCookieString();
    }

    public void delCookies(Cookies from) {
        // Removes by name only, and the values in from are ignored. Unlike addCookies(Cookies), a
        // null from throws NullPointerException here.
        for (String key : from.container.keySet()) {
            container.remove(key);
        }
        cookies = toCookieString();
    }

    public boolean hasCookie(String key) {
        return container.containsKey(key);
    }

    public String getCookie(String key) {
        return container.get(key);
    }

    public String toString() {
        return toCookieString();
    }

    public String toCookieString() {
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;
        // A map holding a=1 and b=2 gives "a=1;b=2" or "b=2;a=1" depending on map order, and an
        // empty map gives the empty string.
        for (Map.Entry<String, String> entry : container.entrySet()) {
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();

            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(";");
            }

            sb.append(key).append("=").append(val);
        }

        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Cookies c = (Cookies) super.clone();
        // A new map gives the copy its own entries, so later adds on either object do not reach
        // the other; super.clone alone would share one map.
        c.container = new HashMap<String, String>(container.size());

        for (Map.Entry<String, String> entry : container.entrySet()) {
            c.container.put(entry.getKey(), entry.getValue());
        }

        c.cookies = c.toCookieString();
        return c;
    }

    public boolean equals(Object obj) {
        // Object.equals is identity. Past that, two Cookies are equal when they have the same size
        // and each value matches the other's value under the same name.
        if (super.equals(obj))
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        Cookies c2 = (Cookies) obj;
        if (container.size() != c2.container.size())
            return false;

        for (Map.Entry<String, String> entry : container.entrySet()) {
            if (!entry.getValue().equals(c2.container.get(entry.getKey())))
                return false;
        }

        return true;
    }

}
