/*
 * Shows a text message in one shared Toast, posting each show or cancel to the main looper so it
 * can be called from any thread. A second show before the first ends reuses the same Toast with
 * new text and duration instead of queuing another one.
 */
package com.nordenix;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nordenix.library.YHLibrary;

/**
 * Toast的工具类
 */
public class ToastUtil {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first show and never cleared, so cancel only hides it and a later show reuses
     * it.
     */
    private static Toast toast = null;
    private static final Object lock = new Object();

    public static void show(final CharSequence text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final CharSequence text, final int duration) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(text);
                                toast.setDuration(duration);
                            } else {
                                toast = Toast.makeText(YHLibrary.getmContext(), text, duration);
                            }
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 停止显示toast
     */
    public static void cancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            }
        });
    }
}
