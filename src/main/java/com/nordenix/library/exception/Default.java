/*
 * A generic internal failure under DEFAULT, with fixed detail and display texts.
 */
package com.nordenix.library.exception;

public class Default extends BaseException {
    public Default(){
        super(ExceptionCode.DEFAULT, "default", "内部异常");
    };
}
