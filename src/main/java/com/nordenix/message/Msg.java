/*
 * Holds a key-value message with chainable putters and a separate payload object. Each getter
 * casts the stored value, so a missing key gives null, and reading a key with a different type
 * than it was stored with throws ClassCastException.
 */
package com.nordenix.message;

import java.util.HashMap;

public class Msg {
    private Object payload = null;

    /**
     * All typed putters share this one map, so putting the same key again overwrites the old value
     * whatever its type.
     */
    private HashMap values = new HashMap();

    public Msg putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Msg putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public Msg putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    public Msg putObject(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /**
     * Returns a boxed Integer, so unboxing a missing key straight to int would throw
     * NullPointerException.
     */
    public Integer getInt(String key) {
        return (Integer) values.get(key);
    }

    public Long getLong(String key) {
        return (Long) values.get(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
