/*
 * Signals under UNSUPPORT_TYPE an unsupported type, with the caller's text as the detail.
 */
package com.nordenix.library.exception;

public class UnsupportType extends BaseException {

    public UnsupportType(String str) {
        super(ExceptionCode.UNSUPPORT_TYPE, str, "不支持的类型");
    }
}
