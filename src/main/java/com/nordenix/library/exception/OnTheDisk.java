/*
 * Signals under ON_THE_DISK that the file at a path is still local and cannot be operated on yet.
 */
package com.nordenix.library.exception;

public class OnTheDisk extends BaseException {
    public OnTheDisk(String path) {
        super(ExceptionCode.ON_THE_DISK, path, "文件还在本地,暂时无法操作");
    }
}
