/*
 * Callback for AuthTokenThread requests made with a non-Activity context. It receives the
 * AccountManager future, turns its bundle or exception into a success flag plus a token or error
 * code, and reports that through the thread's AuthResultCallback. On success it starts
 * SyncStDataThread with the token and token type so the user id is resolved in the background. On
 * failure it records the code and message with ErrorManager. Its handling matches
 * ActivityAuthCallback line for line.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.IOException;

final class FeatureAuthCallback implements AccountManagerCallback {
    private AuthTokenThread thread;

    FeatureAuthCallback(AuthTokenThread authTokenThread) {
        this.thread = authTokenThread;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        boolean success = false;
        AuthResultCallback authResultCallback = this.thread.callback;
        String authTokenType = this.thread.authTokenType;
        Context context = this.thread.context;
        Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");
        String ttl = null;
        String errorMessage = null;
        String code = null;
        try {
            Bundle bundle = (Bundle) accountManagerFuture.getResult();
            if (bundle == null) {
                // Treating a null bundle as an AuthenticatorException routes it to the "USS-C0208"
                // branch.
                throw new AuthenticatorException();
            }
            code = bundle.getString("errorCode");
            if (code == null || "".equals(code)) {
                code = bundle.getString("authtoken");
                if (code == null) {
                    code = "USS-C1000";
                    errorMessage = null;
                } else {
                    success = true;
                    ttl = bundle.getString("authtoken_ttl");
                    // Started before the callback runs, so the user id lookup overlaps with the
                    // caller's handling of the result.
                    new SyncStDataThread(context, code, authTokenType).start();
                }
            } else {
                Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + code);
                errorMessage = bundle.getString("errorMessage");
            }
        } catch (OperationCanceledException e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
            code = "USS-C0001";
            errorMessage = "OperationCanceledException";
        } catch (AuthenticatorException e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            code = "USS-C0208";
            errorMessage = "AuthenticatorException";
        } catch (IOException e) {
            Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResult] IOException:" + e.getMessage());
            code = "USS-C1000";
            errorMessage = null;
        } catch (Exception e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            code = "USS-C0208";
            errorMessage = "AuthenticatorException";
        }
        if (!success) {
            ErrorManager.getInstance().setError(code, errorMessage);
        }
        // No callback means the result is simply not delivered.
        if (authResultCallback != null) {
            authResultCallback.onResult(AccountUtils.buildAuthResult(success, code, ttl));
        }
    }
}
