/*
 * Signals under INTERNAL an internal failure; the reason goes into the detail, and the second
 * constructor replaces the fixed show text.
 */
package com.nordenix.library.exception;

public class InternalError extends BaseException {

    public InternalError(String reason) {
        super(ExceptionCode.INTERNAL, "internal error: " + reason, "内部错误");
    }

    public InternalError(String reason, String show) {
        super(ExceptionCode.INTERNAL, "internal error: " + reason, show);
    }

}
