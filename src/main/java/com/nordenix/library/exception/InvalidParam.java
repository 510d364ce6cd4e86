/*
 * Signals under INVALID_PARAM a bad parameter, naming it and the reason in the detail.
 */
package com.nordenix.library.exception;

public class InvalidParam extends BaseException {

    public InvalidParam(String name, String reason) {
        super(ExceptionCode.INVALID_PARAM, "invalid param: " + name + ". " + reason, "参数错误");
    }

}
