/*
 * Signals under NOT_FOUND a missing object by name, with either fixed or caller-supplied show
 * text.
 */
package com.nordenix.library.exception;

public class NotFound extends BaseException {

    public NotFound(String name) {
        super(ExceptionCode.NOT_FOUND, name, "对象不存在");
    }

    public NotFound(String name,String msg){
        super(ExceptionCode.NOT_FOUND,name,msg);
    }

}
