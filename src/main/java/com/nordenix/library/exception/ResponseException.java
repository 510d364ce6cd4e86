/*
 * Wraps an error reply from another service and keeps the caller's code instead of a fixed one.
 */
package com.nordenix.library.exception;

public class ResponseException extends BaseException {
    public ResponseException(String appid, int code, String detail, String msg) {
        super(code, "request " + appid + " response error:\n" + detail, msg);
    }
}
