package com.nordenix.util;

import android.os.Build;

/**
 * The phone's name as the backup folder shows it.
 */
public class PhoneInfoUtil {

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
