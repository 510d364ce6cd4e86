/*
 * Callbacks are posted to one shared Handler on the main looper, created on first use. runDelayed
 * only forwards to postDelayed.
 */
package com.nordenix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread after a delay.
 */
public class DelayUtil {

    public interface SuccessCallback {
        void onSuccess();
    }

    private static Handler handler;

    /**
     * Synchronized so that two threads calling for the first time at once cannot each create their
     * own Handler.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void postDelayed(final SuccessCallback callback, long delayMillis) {
        // A null callback is dropped without posting anything.
        if (callback == null) {
            return;
        }
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        }, delayMillis);
    }

    public static void runDelayed(SuccessCallback callback, long delayMillis) {
        postDelayed(callback, delayMillis);
    }
}
