/*
 * Signals under INVALID_FILE_SYS a bad file system at a path, with show text supplied by the
 * caller.
 */
package com.nordenix.library.exception;

public class InvalidFileSystem extends BaseException{

    public InvalidFileSystem(String path,String msg) {
        super(ExceptionCode.INVALID_FILE_SYS, "invalid file system: " + path, msg);
    }
}
