/*
 * Wraps an arbitrary object so it can be passed where a request parameter is expected.
 * toParamString serializes the wrapped object itself, not this wrapper.
 */
package com.nordenix.request.param;

import com.google.gson.Gson;

public class RequestParamObj implements IRequestParam {
    public static RequestParamObj create(Object obj) {
        return new RequestParamObj(obj);
    }

    private Object object;

    public RequestParamObj(Object obj) {
        this.object = obj;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toParamString() {
        return new Gson().toJson(object);
    }
}
