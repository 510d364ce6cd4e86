/*
 * Two unrelated static helpers: one finds a process name by pid among the running app processes,
 * and one checks a string against an 11-digit mobile-number pattern.
 */
package com.nordenix.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class OSUtil {

    /**
     * Returns null both when the system gives no process list and when no entry has the given pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static boolean isMobileNO(String mobileNums) {

        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        }
        // The whole string must match: 1, then 3, 5, 7 or 8, then nine more digits. For example,
        // "13812345678" passes and "12345678901" fails.
        String telRegex = "[1][3578]\\d{9}";

        return mobileNums.matches(telRegex);
    }
}
