/*
 * Collects values into a list and serializes them to a JSON array with Gson. Each add overload
 * appends the value and returns this, so calls can be chained.
 */
package com.nordenix.request.param;

import com.google.gson.Gson;

import java.util.ArrayList;

public class RequestParamArray extends ArrayList<Object> implements IRequestParam {
    public static RequestParamArray create() {
        return new RequestParamArray();
    }

    /**
     * The col argument is never stored, so values keep only their insertion order. This lets
     * callers use the same overloads as RequestParamMap without losing data.
     */
    public RequestParamArray add(String col, String data) {
        super.add(data);
        return this;
    }

    public RequestParamArray add(String col, int data) {
        super.add(data);
        return this;
    }

    public RequestParamArray add(String col, boolean data) {
        super.add(data);
        return this;
    }

    public RequestParamArray add(String col, double data) {
        super.add(data);
        return this;
    }

    public RequestParamArray add(String col, long data) {
        super.add(data);
        return this;
    }

    public RequestParamArray add(String col, Object data) {
        super.add(data);
        return this;
    }

    @Override
    public String toParamString() {
        // Boxed values come out as JSON numbers, booleans and strings, and other objects are
        // serialized by Gson reflection.
        return new Gson().toJson(this);
    }
}
