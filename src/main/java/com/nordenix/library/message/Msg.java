/*
 * A chainable key-value bag: the add overloads box each value into one untyped HashMap, and the
 * typed getters cast it back. A later add with the same key replaces the earlier value. data is a
 * separate slot that is not stored in the map.
 */
package com.nordenix.library.message;

import java.util.HashMap;

public class Msg {
    private Object data = null;
    private HashMap map = new HashMap();

    public Msg add(String key, String value) {
        map.put(key, value);
        return this;
    }

    /**
     * An int is boxed to Integer, so only getInt or get reads it back; getLong on such a key
     * throws ClassCastException.
     */
    public Msg add(String key, int value) {
        map.put(key, value);
        return this;
    }

    public Msg add(String key, boolean value) {
        map.put(key, value);
        return this;
    }

    public Msg add(String key, double value){
        map.put(key,value);
        return this;
    }

    public Msg add(String key, float value) {
        map.put(key, value);
        return this;
    }

    public Msg add(String key, long value) {
        map.put(key, value);
        return this;
    }

    public Msg add(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * A value of another type under this key throws ClassCastException. A missing key returns
     * null.
     */
    public String getString(String key) {
        return (String) map.get(key);
    }

    /**
     * This returns the boxed value, so a missing key returns null.
     */
    public Integer getInt(String key) {
        return (Integer) map.get(key);
    }

    public Long getLong(String key) {
        return (Long) map.get(key);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) map.get(key);
    }

    public Float getFloat(String key) {
        return (Float) map.get(key);
    }

    public Double getDouble(String key) {
        return (Double) map.get(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
