/*
 * Runs one token request off the caller's thread for SsoSingleUserAuth.getStDataAsync. On a forced
 * refresh it first fetches the SDK account's cached token and invalidates it. It then fills the
 * caller's options bundle with the package name, app name, user agent and refresh flag, and asks
 * AccountManager for a token of the SDK's account type. The answer arrives in ActivityAuthCallback
 * when the context is an Activity and in FeatureAuthCallback otherwise; both read this thread's
 * package-private context, authTokenType and callback fields.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.IOException;

final class AuthTokenThread extends Thread {
    final Context context;
    private final boolean forceRefresh;
    final String authTokenType;
    final AuthResultCallback callback;
    private final Bundle options;

    /**
     * options must be non-null: run writes into it, and a null value ends in the catch block as a
     * "USS-C1000" failure.
     */
    AuthTokenThread(boolean forceRefresh, Context context, String authTokenType, Bundle options, AuthResultCallback callback) {
        this.forceRefresh = forceRefresh;
        this.context = context;
        this.authTokenType = authTokenType;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Invalidating the cached token first stops the request below from getting that same
            // cached value back. Errors in this step are swallowed and the request still goes
            // ahead.
            if (this.forceRefresh) {
                Context context = this.context;
                String tokenType = this.authTokenType;
                AccountManager accountManager = AccountManager.get(context);
                Account account = AccountUtils.getAccountByType(context, SdkUtil.getAccountPackage(context));
                if (account != null) {
                    try {
                        // Blocks this thread; false means no notification is posted if the
                        // authenticator needs user input.
                        String token = accountManager.blockingGetAuthToken(account, tokenType, false);
                        if (token != null) {
                            accountManager.invalidateAuthToken(SdkUtil.getAccountPackage(context), token);
                        }
                    } catch (OperationCanceledException operationCanceledException) {
                    } catch (AuthenticatorException authenticatorException) {
                    } catch (IOException ioException) {
                    }
                }
            }
            // The caller's bundle is changed in place and passed as both the add-account options
            // and the token options below.
            this.options.putString("androidPackageName", this.context.getPackageName());
            String thirdPartyAppName = IdSdkConfig.getInstance().getThirdPartyAppName();
            this.options.putString("androidApplicationName", thirdPartyAppName);
            this.options.putString("source", DeviceInfo.getUserAgent(this.context));
            this.options.putBoolean("get_st_no_from_catche", this.forceRefresh);
            // Only an Activity can be handed to AccountManager to launch its own screens, so the
            // context type picks both that argument and the callback class. A null handler makes
            // AccountManager run the callback on the main thread.
            if (this.context instanceof Activity) {
                AccountManager.get(this.context).getAuthTokenByFeatures(SdkUtil.getAccountPackage(this.context), this.authTokenType, null, (Activity) this.context, this.options, this.options, new ActivityAuthCallback(this), null);
                return;
            }
            AccountManager.get(this.context).getAuthTokenByFeatures(SdkUtil.getAccountPackage(this.context), this.authTokenType, null, null, this.options, this.options, new FeatureAuthCallback(this), null);
        } catch (Exception e) {
            this.callback.onResult(AccountUtils.buildAuthResult(false, "USS-C1000", null));
            Logger2.logDebug("SSOSingleUserAuth", e.toString());
            new StringBuilder("USS-C1000 === ").append(e.toString());
        }
    }
}
