package com.nordenix.util;

import android.content.Context;

/**
 * This app's package name, to leave it out of share and open choosers.
 */
public class PackageUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOwnPackageName(Context context) {
        return context.getPackageName();
    }
}
