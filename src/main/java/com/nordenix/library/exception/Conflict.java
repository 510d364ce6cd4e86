/*
 * Signals a clash under CONFLICT, carrying the caller's detail and any result payload.
 */
package com.nordenix.library.exception;

public class Conflict extends BaseException {

    public Conflict(String detail, Object res) {
        super(ExceptionCode.CONFLICT, detail,
                "冲突", res);
    }

}
