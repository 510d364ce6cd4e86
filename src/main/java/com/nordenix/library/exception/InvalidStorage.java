/*
 * Signals a bad storage for an appid and uid under INVALID_STORAGE, using the caller's detail as
 * the show text.
 */
package com.nordenix.library.exception;

public class InvalidStorage extends BaseException {

    public InvalidStorage(String appid, String uid, String detail) {
        super(ExceptionCode.INVALID_STORAGE, "invalid storage " + appid + ":" + uid, detail);
    }

}
