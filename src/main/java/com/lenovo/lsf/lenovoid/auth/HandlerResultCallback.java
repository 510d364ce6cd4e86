/*
 * Used by AuthHandler's failure fallback: it forwards an SSO result to the handler's callback
 * through deliverResult, reading the context and callback from the handler when the result
 * arrives.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;

final class HandlerResultCallback implements AuthResultCallback {

    final AuthHandler handler;

    HandlerResultCallback(AuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(AuthResult result) {
        NormalSingleUserAuth.deliverResult(this.handler.context,
                this.handler.callback, result);
    }
}
