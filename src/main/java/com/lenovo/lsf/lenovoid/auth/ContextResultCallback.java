/*
 * Adapter handed to the SSO request in showLoginRegisterDialog. It forwards the result through
 * deliverResult, so for an Activity context the wrapped callback runs on the UI thread, and
 * otherwise on the delivering thread.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;

final class ContextResultCallback implements AuthResultCallback {

    final Context context;

    final AuthResultCallback callback;

    ContextResultCallback(final Context context,
            final AuthResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResult(final AuthResult result) {
        NormalSingleUserAuth.deliverResult(this.context, this.callback, result);
    }
}
