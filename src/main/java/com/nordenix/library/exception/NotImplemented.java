/*
 * Signals an unimplemented method under NOT_IMPLEMENTED. It takes no arguments, and all its texts
 * are fixed.
 */
package com.nordenix.library.exception;

public class NotImplemented extends BaseException{
    public NotImplemented(){
        super(ExceptionCode.NOT_IMPLEMENTED, "method not implemented", "非法请求");
    }
}
