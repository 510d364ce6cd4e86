/*
 * Common base of the checked exceptions here: each one wraps a single Response, built at
 * construction with a false flag, a code, detail text, a show message and an optional payload. The
 * accessors, toJson and getMessage all read that Response, so subclasses only choose the
 * constructor arguments.
 */
package com.nordenix.library.exception;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.http.Response;

public abstract class BaseException extends Exception {

    Response response;

    public BaseException(int code, String detail, String show) {
        // A null detail is replaced with the text "null" before it reaches the Response.
        response = new Response(false, code, (detail == null ? "null" : detail), show, null);
    }

    public BaseException(int code, String detail, String show, Object res) {
        response = new Response(false, code, (detail == null ? "null" : detail), show, res);
    }

    public int code() {
        return response.code;
    }

    public String getDetail() {
        return response.detail;
    }

    public String getShow() {
        return response.msg;
    }

    public Response getResponse() {
        return response;
    }

    public String toJson() {
        YHGson gson = new YHGson();
        return gson.toJson(response);
    }

    @Override
    public String getMessage() {
        return "code:" + response.code + "\ndetail: " + response.detail + "\nmsg: " + response.msg + "\nres: " + response.res;
    }

    /**
     * Returns the exception rather than throwing it. For NOT_FOUND and CONFLICT it builds a
     * combined text: api "a", msg "m" and detail "d" give "a: m(d)". Any other code goes to
     * ResponseException, which keeps that code.
     */
    public static BaseException ThrowEx(String api, int code, String msg, String detail) {
        String message = api + ": " + msg + "(" + detail + ")";
        switch (code) {
            case ExceptionCode.NOT_FOUND:
                return new NotFound(message);
            case ExceptionCode.CONFLICT:
                return new Conflict(message, "");
            default:
                return new ResponseException(api, code, msg, detail);
        }
    }

}
