/*
 * Static logging facade over android.util.Log. Every method funnels into print, which checks the
 * enabled switch and substitutes APP_TAG for a null or empty tag. print then joins the arguments
 * with text and swallows errors thrown by Log. The logDebug/logError family takes an explicit or
 * fixed tag, the varargs aliases use APP_TAG, and Tagged instances carry their own tag. Throwables
 * are expanded through their whole cause chain by stackTraceOf.
 */
package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

public class Logger2 {
    static final String TAG;
    static boolean debug;
    /**
     * Master switch read by print, so it silences the varargs methods as well as the logX family.
     */
    public static boolean enabled;
    public static boolean verboseEnabled, infoEnabled, debugEnabled, errorEnabled;

    Logger2() {
    }

    static {
        TAG = Logger2.class.getSimpleName();
        debug = false;
        enabled = true;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            // Uses a fixed default tag rather than APP_TAG.
            logDebug("lenovoID", msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            print(Log.DEBUG, tag, msg);
        }
    }

    public static void logDebug(String tag, String msg, Throwable t) {
        if (enabled) {
            // Message and trace are joined with a newline, and the trace covers t and each of its
            // causes.
            logDebug(tag, msg + "\n" + stackTraceOf(t));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            print(Log.INFO, tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            print(Log.WARN, tag, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            logError("lenovoID", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            print(Log.ERROR, tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (enabled) {
            logError(tag, msg + "\n" + stackTraceOf(t));
        }
    }

    /** App-wide tag for the untagged calls below. */
    static final String APP_TAG = "nordenix";

    /**
     * debug, log and d are interchangeable and log at DEBUG. info and i log at INFO. error, e,
     * debugError and logException log at ERROR.
     */
    public static void debug(Object... parts) {
        print(Log.DEBUG, APP_TAG, parts);
    }

    public static void log(Object... parts) {
        print(Log.DEBUG, APP_TAG, parts);
    }

    public static void info(Object... parts) {
        print(Log.INFO, APP_TAG, parts);
    }

    public static void error(Object... parts) {
        print(Log.ERROR, APP_TAG, parts);
    }

    public static void d(Object... parts) {
        print(Log.DEBUG, APP_TAG, parts);
    }

    public static void i(Object... parts) {
        print(Log.INFO, APP_TAG, parts);
    }

    public static void e(Object... parts) {
        print(Log.ERROR, APP_TAG, parts);
    }

    public static void debugError(Object... parts) {
        print(Log.ERROR, APP_TAG, parts);
    }

    public static void logException(Object... parts) {
        print(Log.ERROR, APP_TAG, parts);
    }

    /** Logs msg and throws it when the condition does not hold. */
    public static void assert_exception(boolean condition, String msg) throws Exception {
        if (!condition) {
            print(Log.ERROR, APP_TAG, msg);
            throw new Exception(msg);
        }
    }

    /**
     * write and writeTm both log at DEBUG under APP_TAG.
     */
    public static void write(Object... parts) {
        print(Log.DEBUG, APP_TAG, parts);
    }

    public static void writeTm(Object... parts) {
        print(Log.DEBUG, APP_TAG, parts);
    }

    /**
     * Like the APP_TAG methods but with the caller's tag. A null or empty tag still falls back to
     * APP_TAG inside print.
     */
    public static void logTag(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    /**
     * tag, withTag and getLogger are equivalent. String.valueOf turns a null tag into the text
     * "null", so such a logger does not fall back to APP_TAG.
     */
    public static Tagged tag(Object tag) {
        return new Tagged(String.valueOf(tag));
    }

    public static Tagged withTag(Object tag) {
        return new Tagged(String.valueOf(tag));
    }

    public static Tagged getLogger(Object tag) {
        return new Tagged(String.valueOf(tag));
    }

    /** A logger bound to one tag. */
    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(Object... parts) {
            print(Log.DEBUG, tag, parts);
        }

        public void debug(Object... parts) {
            print(Log.DEBUG, tag, parts);
        }

        public void info(Object... parts) {
            print(Log.INFO, tag, parts);
        }

        public void error(Object... parts) {
            print(Log.ERROR, tag, parts);
        }
    }

    /** Joins the parts (a Throwable gives its stack trace); never throws, before or after the app starts. */
    static String text(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Parts are separated by single spaces. Example: ("id", 7, null) becomes "id 7
                // null", and a null array yields an empty string.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part instanceof Throwable ? stackTraceOf((Throwable) part) : String.valueOf(part));
            }
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, Object... parts) {
        if (enabled) {
            try {
                // An empty tag is replaced as well as a null one, so every line carries a tag.
                Log.println(priority, tag == null || tag.isEmpty() ? APP_TAG : tag, text(parts));
            } catch (RuntimeException | LinkageError ignored) {
                // android.util.Log is unusable off a device; logging must not break the caller
            }
        }
    }

    private static String stackTraceOf(Throwable t) {
        // A null throwable yields an empty string, so logDebug(tag, msg, null) logs msg followed
        // by a bare newline.
        StringBuffer sbf = new StringBuffer();
        // Walks the cause chain. Each throwable's toString line is followed by its frames, each
        // prefixed by a tab and "at ".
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
