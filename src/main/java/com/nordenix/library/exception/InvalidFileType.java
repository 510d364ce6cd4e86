/*
 * Signals under INVALID_FILE_TYPE a rejected numeric file type, repeated in the detail.
 */
package com.nordenix.library.exception;

public class InvalidFileType extends BaseException {

    public InvalidFileType(int type) {
        super(ExceptionCode.INVALID_FILE_TYPE, "invalid file type: " + type, "文件类型错误");
    }
}
