/*
 * Carries the outcome of a pushed call back to the SDK. status is "ok" or "fail" depending on
 * isOk, and it travels with a code, detail text, display text and an arbitrary result object, all
 * serialized together by toJson.
 */
package com.nordenix.request.sdk;

import com.nordenix.library.gson.YHGson;

public class OnCallResponse {
    public static String STATUS_OK = "ok";
    public static String STATUS_FAIL = "fail";
    public String status;
    public int code;
    public String detail;
    public String show;
    public Object res;

    public OnCallResponse(boolean isOk, int code, String detail, String show, Object res) {
        this.code = code;
        this.detail = detail;
        this.show = show;
        this.res = res;
        if (isOk) {
            this.status = STATUS_OK;
        } else {
            this.status = STATUS_FAIL;
        }
    }

    public String toJson() {
        return new YHGson().toJson(this);
    }
}
