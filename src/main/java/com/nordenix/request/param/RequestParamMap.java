/*
 * Collects named values into an insertion-ordered map and serializes it to a JSON object with
 * Gson. Each add overload puts the value under col and returns this, so calls can be chained.
 */
package com.nordenix.request.param;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class RequestParamMap extends LinkedHashMap<String, Object> implements IRequestParam {

    public static RequestParamMap create() {
        return new RequestParamMap();
    }

    /**
     * Adding the same col twice replaces the earlier value. Because LinkedHashMap keeps
     * first-insertion order, that key stays in its original position in the JSON.
     */
    public RequestParamMap add(String col, String data) {
        put(col, data);
        return this;
    }

    public RequestParamMap add(String col, int data) {
        put(col, data);
        return this;
    }

    public RequestParamMap add(String col, boolean data) {
        put(col, data);
        return this;
    }

    public RequestParamMap add(String col, double data) {
        put(col, data);
        return this;
    }

    public RequestParamMap add(String col, long data) {
        put(col, data);
        return this;
    }

    public RequestParamMap add(String col, Object data) {
        put(col, data);
        return this;
    }

    @Override
    public String toParamString() {
        return new Gson().toJson(this);
    }
}
