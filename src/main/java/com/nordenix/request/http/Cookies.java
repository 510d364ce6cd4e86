/*
 * Holds cookies as a name-to-value map and writes them back as "name=value;" text. The map is
 * filled from a header-style string or one cookie at a time. addCookie, delCookie and clone
 * refresh the cached cookies string after each change, while the string constructor fills only the
 * map.
 */
package com.nordenix.request.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * http cookie
 */
public class Cookies implements Cloneable {

    private String cookies;
    private HashMap<String, String> container = new HashMap<>();

    public Cookies() {
    }

    public Cookies(String cookieStr) {
        // Example: "a=1; b=2; c" keeps a→1 and " b"→2, because keys are not trimmed, and drops
        // "c". A pair like "t=x=y" splits into three parts and is dropped as well.
        String[] strArray = cookieStr.split(";");
        for (String cookieStringPair : strArray) {
            String[] array = cookieStringPair.split("=");
            if (array.length == 2) {
                container.put(array[0], array[1]);
            }
        }
    }

    public String getValue(String cookieName) {
        return container.get(cookieName);
    }

    public String optValue(String cookieName) {
        return container.containsKey(cookieName) ? container.get(cookieName) : "";
    }

    public void addCookie(String cookieName, String cookieValue) {
        container.put(cookieName, cookieValue);
        cookies = toCookieString();
    }

    public void delCookie(String cookieName) {
        container.remove(cookieName);
        cookies = toCookieString();
    }

    /**
     * Every pair ends with ";", including the last, in HashMap order; an empty map yields "".
     */
    public String toCookieString() {
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> set = container.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            stringBuilder.append(";");
        }
        return stringBuilder.toString();
    }

    @Override
    protected Object clone() {
        // Builds a new instance with its own map instead of using Object.clone, so later changes
        // to either object do not reach the other.
        Cookies cookies_new = new Cookies();
        Set<Map.Entry<String, String>> set = container.entrySet();
        for (Map.Entry<String, String> entry : set) {
            cookies_new.container.put(entry.getKey(), entry.getValue());
        }
        cookies_new.cookies = cookies_new.toCookieString();
        return cookies_new;
    }
}
