/*
 * Signals under INVALID_ID a bad identifier, with the caller's message in the detail.
 */
package com.nordenix.library.exception;

public class InvalidID extends BaseException {
    public InvalidID(String msg) {
        super(ExceptionCode.INVALID_ID, "invalid id : " + msg, "ID错误");
    }
}
