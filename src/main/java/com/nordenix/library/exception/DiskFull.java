/*
 * Signals insufficient space under DISK_FULL. It takes no arguments, and all its texts are fixed.
 */
package com.nordenix.library.exception;

public class DiskFull extends BaseException {
    public DiskFull(){
        super(ExceptionCode.DISK_FULL, "disk full", "剩余空间不足");
    }
}
