/*
 * Signals under DISK_NOT_MOUNT that a disk id is not mounted; one constructor takes a custom show
 * message, the other a fixed one.
 */
package com.nordenix.library.exception;

public class DiskNotMount extends BaseException {
    public DiskNotMount(String id,String msg) {
        super(ExceptionCode.DISK_NOT_MOUNT, "disk " + id + " not mount", msg);
    }
    public DiskNotMount(String id) {
        super(ExceptionCode.DISK_NOT_MOUNT, "disk " + id + " not mount", "磁盘分区未挂载");
    }
}
