/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.util;

import android.util.Base64;

public class Base64Utils {

    /** URL-safe Base64 without line breaks, so the result can stand in a file name. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
