/*
 * Signals that storage is recovering, under RECOVERING. It takes no arguments.
 */
package com.nordenix.library.exception;

public class StorageRecovering extends BaseException {
    public StorageRecovering() {
        super(ExceptionCode.RECOVERING, "storage is recovering", "内部异常");
    }
}
