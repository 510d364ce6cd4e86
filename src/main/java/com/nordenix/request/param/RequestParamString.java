/*
 * Passes a prepared string through unchanged. toParamString and toString both return the stored
 * value, which starts empty; RequestSdkData.getBody reads it through toString.
 */
package com.nordenix.request.param;

/**
 * <pre>
 *      直接输出字符串
 * </pre>
 */
public class RequestParamString implements IRequestParam {

    private String value = "";

    public static RequestParamString create() {
        return new RequestParamString();
    }

    public RequestParamString() {
    }

    public RequestParamString setString(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toParamString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
