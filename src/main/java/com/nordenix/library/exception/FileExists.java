/*
 * Signals under FILE_EXISTS that the file with the given id already exists.
 */
package com.nordenix.library.exception;

public class FileExists extends BaseException {
    public FileExists(String id) {
        super(ExceptionCode.FILE_EXISTS, "file " + id + " already exists", "文件已存在");
    }
}
