/*
 * Signals a failed login under INVALID_USER, the same code InvalidUser uses.
 */
package com.nordenix.library.exception;

public class LoginFailed extends BaseException {

    public LoginFailed(String reason) {
        super(ExceptionCode.INVALID_USER, "login failed: " + reason, "登录失败");
    }

}
