package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

public class Logger2 {
    static final String TAG;
    static boolean debug;
    public static boolean enabled;

    Logger2() {
    }

    static {
        TAG = Logger2.class.getSimpleName();
        debug = false;
        enabled = true;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            logDebug("lenovoID", msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg, Throwable t) {
        if (enabled) {
            logDebug(tag, msg + "\n" + stackTraceOf(t));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            logError("lenovoID", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (enabled) {
            logError(tag, msg + "\n" + stackTraceOf(t));
        }
    }

    private static String stackTraceOf(Throwable t) {
        StringBuffer sbf = new StringBuffer();
        while (t != null) {
            StackTraceElement[] elements = t.getStackTrace();
            sbf.append(t.toString());
            sbf.append("\n");
            for (int i = 0; i < elements.length; i++) {
                sbf.append("\tat ");
                sbf.append(elements[i].toString());
                sbf.append("\n");
            }
            t = t.getCause();
        }
        return sbf.toString();
    }
}
