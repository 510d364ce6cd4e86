/*
 * Stand-in for the Lenovo ID SDK's server address lookup (not in the tree). The sign-in server
 * can't be had, so there is no address: every request fails (see ResourceUtil) and sign-in is
 * refused.
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;

public final class ProtocolUrlHelper {
    private ProtocolUrlHelper() {
    }

    /** The sign-in server's base URL: none here. */
    public static String getServerUrl(Context context) {
        return null;
    }
}
