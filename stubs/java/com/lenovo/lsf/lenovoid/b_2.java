package com.lenovo.lsf.lenovoid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the entry points of the Lenovo ID sign-in SDK (not served; its sign-in server can't
 * be had). Only the Lenovo edition calls it, and AppConfig fixes the edition to main. Sign-in is
 * refused (the callback gets false), there is never a signed-in Lenovo user, and logout succeeds.
 * The logout listener is kept; no Lenovo account app here ever signals a logout to it.
 */
public final class b_2 {
    private static e logoutListener;

    private b_2() {
    }

    /** Signs in for the realm: refused here. */
    public static void a(Activity activity, String realm, c_2 callback, boolean autoLogin, Bundle options) {
        if (callback != null) {
            callback.a(false, null);
        }
    }

    /** Opens the account page for the realm: there is no signed-in Lenovo account to show. */
    public static void a(Context context, String realm) {
    }

    /** Registers the listener told when the Lenovo account logs out. */
    public static void a(e listener) {
        logoutListener = listener;
    }

    /** The signed-in Lenovo user id: none. */
    public static String b(Context context) {
        return null;
    }

    /** Logs the Lenovo account out (the app asked for it, so the listener is not told). */
    public static boolean c(Context context) {
        return true;
    }
}
