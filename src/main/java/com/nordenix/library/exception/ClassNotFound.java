/*
 * Signals a failed class lookup under CLASS_NOT_FOUND, with fixed detail and display texts.
 */
package com.nordenix.library.exception;

public class ClassNotFound extends BaseException {
    public ClassNotFound(){
        super(ExceptionCode.CLASS_NOT_FOUND, "class not found", "无法找到uri对应类");
    }
}
