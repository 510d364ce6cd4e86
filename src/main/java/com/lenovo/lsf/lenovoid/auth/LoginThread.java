/*
 * Logs in a user already stored locally, on a background thread, then delivers the result. It gets
 * the ticket from one of three sources, turns odd results into explicit error codes, updates
 * ErrorManager, and on success starts the analytics helper. LoginResultRunnable reads its
 * package-private fields to deliver the result or restart the login flow.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.analytics.SingletonHelper;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;

final class LoginThread extends Thread {

    final Context context;

    final String rid;

    final boolean autoLogin;

    final String userId;

    final AuthResultCallback callback;

    final Bundle options;

    LoginThread(Context context, String rid, boolean autoLogin, String userId,
            AuthResultCallback callback, Bundle options) {
        super();
        this.context = context;
        this.rid = rid;
        this.autoLogin = autoLogin;
        this.userId = userId;
        this.callback = callback;
        this.options = options;
    }

    @Override
    public final void run() {

        AuthResult result = null;

        // Priority: SSO through the account app, then a service ticket when autoLogin is set,
        // otherwise the cached token.
        if (IdSdkConfig.isAccountAppAvailable(this.context)) {

            result = SsoSingleUserAuth.getStDataAsync(context, this.rid,
                    this.autoLogin, null, null);
            result.isSuccess();
        } else if (this.autoLogin) {
            result = SingleUserAuthHelper.getServiceTicket(context, this.rid,
                    this.userId, null);
        } else {
            result = SingleUserAuthHelper.getCachedAuthToken(context, this.rid,
                    this.userId, null, null, null);
        }

        // A success without service-ticket data is turned into failure "USS-C0207".
        if (result.isSuccess() && result.getStData() == null) {
            result = AccountUtils.buildAuthResult(false, "USS-C0207", null);
        }

        // This guarantees a non-null error code before the substring call below; a bare failure
        // becomes "USS-C1000".
        if (!result.isSuccess() && result.getErrorCode() == null) {
            result = AccountUtils.buildAuthResult(false, "USS-C1000", null);
        }

        if (!result.isSuccess()) {
            String errorCode = result.getErrorCode();
            // "USS-0195" is not sent to ErrorManager. Other codes lose their first five
            // characters, so "USS-C1000" is sent as "1000".
            if (!errorCode.equalsIgnoreCase("USS-0195")) {
                errorCode = errorCode.substring(5);
                ErrorManager.getInstance().resolveError(errorCode, context);
            }
        } else {
            // On success, ErrorManager is given an empty code.
            ErrorManager.getInstance().resolveError(
                    "", context);
            String ac = NormalSingleUserAuth.getUserAccount(context);
            if (ac != null) {
                SingletonHelper.init();
                SingletonHelper.start();
            }
        }

        // For an Activity, delivery happens on the UI thread. If posting throws, the exception is
        // only logged and the callback is not called.
        if (this.context instanceof Activity) {
            try {
                Activity act = (Activity) this.context;
                act.runOnUiThread(new LoginResultRunnable(this, result));
            } catch (Exception e) {
                Logger2.logDebug("NormalSingleUserAuth", e.toString());
            }
        } else {
            // For any other context, the callback runs on this background thread.
            this.callback.onResult(result);
        }
    }
}
