/*
 * Signals under UPLOADING that an operation is in progress, with the caller's detail text.
 */
package com.nordenix.library.exception;

public class Uploading extends BaseException {

    public Uploading(String detail) {
        super(ExceptionCode.UPLOADING, detail, "更新中");
    }
}
