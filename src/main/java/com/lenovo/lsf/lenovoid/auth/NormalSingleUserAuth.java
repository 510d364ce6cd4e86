/*
 * Handles login for accounts kept in the local AccountStore, where the current user is the first
 * stored account. authenticate and loginWithSavedUser work synchronously. login either starts a
 * LoginThread for the stored user or, when there is none, calls showLoginRegisterDialog. That
 * method may start one-key login through an AuthHandler, fall back to SSO through the account app,
 * or open PsLoginActivity. The static flags handleBySelf and ssoWithoutUi are set from the
 * caller's extras and read later by AuthHandler and the limit check. Callback results are
 * delivered through deliverResult.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.analytics.SingletonHelper;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.onekey.OneKeyLogin;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtils;

public final class NormalSingleUserAuth {

    /**
     * Set from "auto_onekey_login_handle_by_self" each time one-key login is attempted, and kept
     * until the next attempt. AuthHandler reads it to report failures directly instead of falling
     * back.
     */
    static boolean handleBySelf = false;
    /**
     * Set from "auto_onekey_login_no_ui_sso" whenever "auto_onekey_login" is true. When the
     * attempt limit is reached it makes the dialog path report a failure instead of showing UI.
     */
    static boolean ssoWithoutUi = false;

    /**
     * Returns 1 when no user is stored and 2 otherwise; UserAuthManager.getStatus maps 2 to
     * ONLINE.
     */
    public static int getStatus(Context context) {
        int status = 2;
        String userId = getUserId(context);
        if (userId == null) {
            status = 1;
            Logger2.logDebug("NormalSingleUserAuth",
                    "getStatus offline");
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * The first stored account is the user id; a null or empty list gives null.
     */
    public static String getUserId(Context context) {
        AccountStore.getInstance();
        String[] vals = AccountStore.listAccounts(context);
        if ((vals != null) && (vals.length > 0)) {
            return vals[0];
        } else {
            return null;
        }
    }

    /**
     * With no stored user it returns the error code "USS-C0202", not null. Otherwise it returns
     * the cached "Userid" value for that user, which can be null.
     */
    public static String getUserAccount(Context context) {
        String account = null;
        String uid;

        uid = getUserId(context);
        if (uid == null) {
            account = "USS-C0202";
        } else {
            AccountStore.getInstance();
            account = AccountStore.readCachedValue(context, "Userid", uid);
        }

        return account;

    }

    /**
     * Fingerprint of the app's first signing certificate, computed by SdkUtil. Any exception, such
     * as a missing package or no signatures, gives null.
     */
    private static String getSignature(Context context) {
        String hash = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            hash = SdkUtil.getCertFingerprint(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            hash = null;
        }

        return hash;
    }

    /**
     * For an Activity, the callback is posted to its UI thread; for any other context it runs on
     * the current thread.
     */
    static void deliverResult(Context context, final AuthResultCallback callback,
            final AuthResult result) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.runOnUiThread(new CallbackRunnable(callback, result));
        } else {
            callback.onResult(result);
        }
    }

    /**
     * Synchronous login for the stored user. The analytics helper starts only when both the user
     * id and the account value are non-null.
     */
    public static AuthResult loginWithSavedUser(final Context context,
            String rid, final boolean tryAutoLogin) {
        String userId = getUserId(context);

        AuthResult result = authenticate(context, rid, userId, tryAutoLogin,
                null);

        String ac = getUserAccount(context);

        if (userId != null && ac != null) {

            SingletonHelper.init();
            SingletonHelper.start();
        }

        return result;
    }

    /**
     * A null user id fails with "USS-C0202" without contacting anything. tryAutoLogin chooses a
     * service ticket over the cached token, and success is reported to ErrorManager with an empty
     * code.
     */
    public static AuthResult authenticate(final Context context,
            String rid, String userId, boolean tryAutoLogin, String password) {
        AuthResult result = null;

        if (userId == null) {
            result = AccountUtils.buildAuthResult(false,
                    "USS-C0202", null);
        } else {

            if (tryAutoLogin) {
                result = SingleUserAuthHelper.getServiceTicket(context, rid,
                        userId, password);
            } else {
                result = SingleUserAuthHelper.getCachedAuthToken(context, rid,
                        userId, null, password, null);
            }

            if (result.isSuccess()) {
                ErrorManager.getInstance().resolveError(
                        "", context);
            }
        }

        return result;
    }

    /**
     * Asynchronous entry point: a stored user logs in on a LoginThread, and without one the login
     * or registration flow starts.
     */
    public static void login(final Context context,
            final String rid, final AuthResultCallback callback,
            final boolean tryAutoLogin, final Bundle extras) {

        String userId = getUserId(context);
        if (userId == null) {
            showLoginRegisterDialog(context, rid, callback, extras);
        } else {
            LoginThread t = new LoginThread(context, rid, tryAutoLogin, userId,
                    callback, extras);
            t.start();
        }

    }

    /**
     * extras must be non-null, since it is read at once; UserAuthManager.login replaces a null
     * Bundle with an empty one.
     */
    static void showLoginRegisterDialog(final Context context,
            final String rid, final AuthResultCallback callback, final Bundle extras) {

        if (extras.getBoolean("auto_onekey_login", false)) {
            ssoWithoutUi = extras.getBoolean(
                    "auto_onekey_login_no_ui_sso", false);

            // The count from SdkUtil.getSystemSettingInt is compared with 40. Below it, one-key
            // login is attempted; at 40 or more, ssoWithoutUi decides between a limit failure and
            // the normal flow.
            int times = SdkUtil
                    .getSystemSettingInt(context);

            if (times < 40) {
                Logger2.logDebug("NormalSingleUserAuth",
                        "showLoginRegisterDialog onekey");
                final long TIME_OUT_MAX = 40;
                long timeout = 40;
                handleBySelf = extras.getBoolean(
                        "auto_onekey_login_handle_by_self", false);
                // one-key login only runs with a usable SIM and airplane mode off
                if (TelephonyUtils.isSimReady(context)
                        && !TelephonyUtils
                                .isAirplaneModeOn(context)) {
                    // The timeout is clamped: a missing key reads as 0, and any value below 5 or
                    // above 40 becomes 40. For example, 3 becomes 40 and 20 stays 20.
                    timeout = extras.getLong("auto_onekey_login_time_out");
                    if (timeout < 5
                            || timeout > TIME_OUT_MAX) {
                        timeout = TIME_OUT_MAX;
                    }

                    // Any earlier one-key task is cancelled before a new one is registered.
                    UserAuthManager.getInstance().release();

                    AuthHandler hdl = new AuthHandler(context, callback,
                            rid);

                    if (timeout < 5
                            || timeout > TIME_OUT_MAX) {
                        timeout = TIME_OUT_MAX;
                    }
                    String signature = getSignature(context);
                    String packageName = context.getPackageName();
                    // The task reports back through the AuthHandler and is stored in
                    // UserAuthManager so a later release() can cancel it.
                    OneKeyLogin loginTask = new OneKeyLogin(context, hdl,
                            timeout, rid, "native", packageName, signature);
                    loginTask.start();
                    UserAuthManager.getInstance().setLoginTask(loginTask);
                    return;
                }
                // With no usable SIM or with airplane mode on, a caller that set handleBySelf gets
                // a "sim_error" failure. Otherwise execution falls through to SSO or the login
                // screen.
                if (handleBySelf) {
                    deliverResult(

                    context, callback,

                    AccountUtils.buildAuthResult(
                            false,

                            context.getResources().getString(
                                    ResourceUtil.getLenovoResourceId(context, "string", 
                                    "sim_error")),

                            null));
                    return;
                }
            } else if (ssoWithoutUi) {
                // Over the attempt limit with ssoWithoutUi set, the caller gets the limit message
                // instead of any UI.
                NormalSingleUserAuth
                        .deliverResult(

                        context,

                        callback,

                        AccountUtils.buildAuthResult(

                                false,

                                context.getResources().getString(
                                        ResourceUtil.getLenovoResourceId(context, "string", 
                                        "auto_oneKeyLogin_times_more_than_limit")),

                                null));
                return;
            }
        }
        if (IdSdkConfig.isAccountAppAvailable(context)) {
            // One-key login is switched off in the extras forwarded to SSO, and
            // ContextResultCallback routes the result back through deliverResult.
            extras.putBoolean("auto_onekey_login", false);
            SsoSingleUserAuth.getStDataAsync(context, rid, false,
                    new ContextResultCallback(context, callback), extras);
        } else {
            // The activity receives the callback through a static setter; rid and the user agent
            // travel in the extras.
            PsLoginActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            extras.putString("rid", rid);
            extras.putString("source", DeviceInfo.getUserAgent(context));
            intent.putExtras(extras);
            context.startActivity(intent);

        }
    }

}
