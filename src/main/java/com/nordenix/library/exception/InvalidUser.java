/*
 * Signals under INVALID_USER a rejected user, using the uid itself as the detail.
 */
package com.nordenix.library.exception;

public class InvalidUser extends BaseException {

    public InvalidUser(String uid) {
        super(ExceptionCode.INVALID_USER, uid, "非法用户");
    }

}
