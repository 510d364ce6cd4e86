/*
 * Signals a bad service app under INVALID_STORAGE, the same code InvalidStorage uses; the caller's
 * detail becomes the show text.
 */
package com.nordenix.library.exception;

public class InvalidServiceApp extends BaseException {

    public InvalidServiceApp(String appid, String uid, String detail) {
        super(ExceptionCode.INVALID_STORAGE, "invalid service app " + appid + ":" + uid, detail);
    }

}
