/*
 * LoginThread posts this to the UI thread. A failure with code "USS-0120" (any case) reopens the
 * login or registration flow using the thread's context, rid, callback and options instead of
 * reporting the failure; any other result goes to the callback.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.AuthResult;

final class LoginResultRunnable implements Runnable {

    final LoginThread thread;

    final AuthResult result;

    LoginResultRunnable(LoginThread t, AuthResult r) {
        this.thread = t;
        this.result = r;
    }

    @Override
    public final void run() {
        if (!this.result.isSuccess()
                && "USS-0120"
                        .equalsIgnoreCase(this.result.getErrorCode())) {
            NormalSingleUserAuth.showLoginRegisterDialog(this.thread.context,
                    this.thread.rid, this.thread.callback, this.thread.options);
            return;
        }
        this.thread.callback.onResult(this.result);
    }

}
