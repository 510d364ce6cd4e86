/*
 * Wraps a single callback invocation so NormalSingleUserAuth.deliverResult can post it to an
 * Activity's UI thread through runOnUiThread.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;

final class CallbackRunnable implements Runnable {

    final AuthResultCallback callback;

    final AuthResult result;

    CallbackRunnable(AuthResultCallback cb, AuthResult r) {
        this.callback = cb;
        this.result = r;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.result);
    }
}
