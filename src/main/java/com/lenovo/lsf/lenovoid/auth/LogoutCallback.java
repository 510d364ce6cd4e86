/*
 * AccountManager callback for a logout request: it logs the future's result and then clears
 * SingleUserAuthHelper.logoutInProgress. If getResult throws, the exception is swallowed and the
 * flag stays as it was.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.lenovo.lsf.lenovoid.util.Logger2;

final class LogoutCallback implements AccountManagerCallback {
    @Override
    public final void run(final AccountManagerFuture f) {
        try {
            Logger2.logInfo("NormalSingleUserAuthHelper",
                    " Logout AccountManagerCallback:" + f.getResult());

            SingleUserAuthHelper.logoutInProgress = false;
        } catch (Exception e) {
        }
    }
}
