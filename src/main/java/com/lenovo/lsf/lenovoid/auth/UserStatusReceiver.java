/*
 * Receives the login-status broadcasts registered in UserAuthManager.init and calls the manager's
 * LoginListener when status 1 arrives. Both actions are registered, so onReceive first works out
 * which one applies on this device and ignores the other.
 */
package com.lenovo.lsf.lenovoid.auth;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class UserStatusReceiver extends BroadcastReceiver {

    public void onReceive(final Context context, final Intent intent) {
        String action;

            // The plain "android.intent.action.LENOVOUSER_STATUS" action applies only when the
            // user app is disabled, LSF is enabled, and the theme config is null or marks a
            // contact APK; every other case uses the ".user." action.
            if (!SdkUtil.isUserAppEnabled(context)) {

                if (SdkUtil.isLsfEnabled(context)) {
                    ThemeConfig config = SettingsUtils.loadConfig(context);
                    if (config != null && !config.isContactApk) {
                        action = "android.intent.action.user.LENOVOUSER_STATUS";
                    } else {
                        action = "android.intent.action.LENOVOUSER_STATUS";
                    }
                } else {
                    action = "android.intent.action.user.LENOVOUSER_STATUS";
                }
            } else {
                action = "android.intent.action.user.LENOVOUSER_STATUS";
            }

        if (action.equals(intent.getAction())) {
            int status;
            try {
                // The status arrives as a string extra. A missing or non-numeric value makes
                // parseInt throw NumberFormatException, and the broadcast is ignored.
                status = Integer.parseInt(intent.getStringExtra("status"));
            } catch (NumberFormatException e) {
                return;
            }
            Logger2.logInfo("UserAuthManager",
                    status
                            + "--state");

            // Only status 1 notifies the listener; other values are only logged.
            if (status == 1) {
                UserAuthManager.getInstance().notifyListener();
            }
        }

    }

}
