/*
 * Signals under NOT_EMPTY that the directory with the given id is not empty.
 */
package com.nordenix.library.exception;

public class DirNotEmpty extends BaseException {
    public DirNotEmpty(String id) {
        super(ExceptionCode.NOT_EMPTY, "dir " + id + " not empty", "目录不为空");
    }
}
