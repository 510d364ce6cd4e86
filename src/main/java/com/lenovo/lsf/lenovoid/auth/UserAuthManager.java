/*
 * Single entry point for the app. init loads configuration once and registers UserStatusReceiver.
 * The status and user-id queries choose between SSO through the account app and the local store,
 * depending on whether the account app is available. login dispatches to the matching flow. The
 * instance also holds the running OneKeyLogin task, so it can be cancelled, and the LoginListener
 * that UserStatusReceiver notifies.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.AuthCallback;
import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.LoginListener;
import com.lenovo.lsf.lenovoid.LoginStatus;
import com.lenovo.lsf.lenovoid.onekey.OneKeyLogin;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class UserAuthManager {

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static UserAuthManager instance = null;
    /**
     * Ensures init registers the receiver only once; later calls just report done to the callback.
     */
    private volatile boolean initialized = false;
    private LoginListener listener;
    /**
     * Set by showLoginRegisterDialog after starting one-key login and cleared by release.
     */
    private OneKeyLogin loginTask = null;
    private UserStatusReceiver statusReceiver = null;

    public synchronized static UserAuthManager getInstance() {
        if (instance == null) {
            instance = new UserAuthManager();
        }
        return instance;
    }

    /**
     * The receiver is registered on the application context under both status actions;
     * UserStatusReceiver decides which action to honour.
     */
    public synchronized final void init(Context context, AuthCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.onDone();
            }
            return;
        }

        initialized = true;

        IdSdkConfig.getInstance().loadMetaData(context);

        statusReceiver = new UserStatusReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.user.LENOVOUSER_STATUS");
        intentFilter.addAction("android.intent.action.LENOVOUSER_STATUS");
        context.getApplicationContext().registerReceiver(statusReceiver, intentFilter);

        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * When the account app is available, the SSO status decides; otherwise the local status does.
     * In both cases only the value 2 means ONLINE.
     */
    public static LoginStatus getStatus(Context context) {
        return IdSdkConfig.isAccountAppAvailable(context) ? SsoSingleUserAuth.getStatus(context) == 2
                ? LoginStatus.ONLINE : LoginStatus.OFFLINE : NormalSingleUserAuth
                .getStatus(context) == 2 ? LoginStatus.ONLINE : LoginStatus.OFFLINE;
    }

    public static String getUserId(Context context) {
        return IdSdkConfig.isAccountAppAvailable(context) ? SsoSingleUserAuth
                .getAccountName(context) : NormalSingleUserAuth.getUserId(context);
    }

    public final void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * UserStatusReceiver calls this when a broadcast reports status 1; it does nothing when no
     * listener is set.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Cancels and forgets the current one-key task; it is a no-op when none is running.
     */
    public final void release() {
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
    }

    public final void setLoginTask(OneKeyLogin loginTask) {
        this.loginTask = loginTask;
    }

    static void startIntent(final Context context, final Intent intent) {
        context.startActivity(intent);
    }

    /**
     * A null extra is replaced with an empty Bundle. The SSO route returns what getStDataAsync
     * returns, a local login without a callback returns the synchronous result, and a local login
     * with a callback returns null and delivers later.
     */
    public static AuthResult login(final Context context, final String rid,
            final boolean tryAutoLogin, final AuthResultCallback callback,
            final Bundle extra) {
        Bundle eb = extra == null ? new Bundle() : extra;
        AuthResult result = null;
        if (IdSdkConfig.isAccountAppAvailable(context)) {
            result = SsoSingleUserAuth.getStDataAsync(context, rid,
                    tryAutoLogin, callback, eb);
        } else if (callback == null) {
            result = NormalSingleUserAuth.loginWithSavedUser(context, rid,
                    tryAutoLogin);
        } else {
        	NormalSingleUserAuth.login(context, rid, callback, tryAutoLogin, eb);
            Logger2.logDebug("UserAuthManager", "getStData == null");
        }
        return result;
    }

    /**
     * Logs out locally and returns true only when rid is non-null and the account app is
     * unavailable; otherwise it returns false without logging out.
     */
    public static boolean logout(Context context, String rid) {
        boolean result = true;
        Logger2.logError("UserAuthManager", "setSDKLogout");

        if (rid != null) {
            if (!IdSdkConfig.isAccountAppAvailable(context)) {
                SingleUserAuthHelper.logout(context, rid, true);
                return result;
            }
        }

        return false;

    }

    private UserAuthManager() {
    };
}
