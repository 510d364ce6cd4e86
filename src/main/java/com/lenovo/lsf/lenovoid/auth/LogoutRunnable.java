/*
 * Runnable that calls SingleUserAuthHelper.fetchPortrait with the context and user id captured at
 * construction.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.content.Context;

final class LogoutRunnable implements Runnable {

    final Context context;

    final String userId;

    LogoutRunnable(final Context context, final String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final void run() {
        SingleUserAuthHelper.fetchPortrait(this.context, this.userId);
    }
}
