/*
 * Signals under BINDDEV_INVALID that the given user's binding state is frozen.
 */
package com.nordenix.library.exception;

public class InvalidDevice extends BaseException {

    public InvalidDevice(String uid) {
        super(ExceptionCode.BINDDEV_INVALID, "user " + uid + " binding state is frozen",
                "绑定状态被冻结");
    }

}
