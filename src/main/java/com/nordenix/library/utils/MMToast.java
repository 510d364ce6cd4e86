/*
 * Shows toasts through the library's application context. showMessage posts to the main looper and
 * reuses one shared Toast, updating its text and duration under a lock, so a new message replaces
 * the visible one instead of queuing behind it. The show overloads create a new Toast on the
 * calling thread each time.
 */
package com.nordenix.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nordenix.library.YHLibrary;

public class MMToast
{
    private static Handler  handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence s)
    {
        showMessage(s,Toast.LENGTH_SHORT);
    }

    public static void showLenLong(CharSequence s)
    {
        showMessage(s,Toast.LENGTH_LONG);
    }

    public static void show(CharSequence s, final int length) {
        // Stores a Toast in the shared field, which showMessage later reuses, but displays a
        // separate new one.
        toast = Toast.makeText(YHLibrary.getmContext(),s,length);
        Toast.makeText(YHLibrary.getmContext(), s, length).show();
    }

    public static void show(int resId, final int length) {
        Toast.makeText(YHLibrary.getmContext(), resId, length).show();
    }


    public static void showMessage(final CharSequence msg, final int len) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shared toast is created on first use and only changed inside this
                        // lock.
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(YHLibrary.getmContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });

    }


}
