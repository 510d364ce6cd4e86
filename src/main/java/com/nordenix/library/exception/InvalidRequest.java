/*
 * Signals under INVALID_REQUEST a rejected request, with the reason in the detail.
 */
package com.nordenix.library.exception;

public class InvalidRequest extends BaseException {

    public InvalidRequest(String reason) {
        super(ExceptionCode.INVALID_REQUEST, "invalid request:" + reason, "非法请求");
    }
}
