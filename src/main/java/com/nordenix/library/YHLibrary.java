/*
 * Static holder for the application Context and a Handler bound to the main looper. init must run
 * before either getter, which otherwise return null.
 */
package com.nordenix.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordenix.library.log.MyLog;

public class YHLibrary {

    private static Context mContext;
    private static Handler mainHandler;

    public static synchronized void init(Context context) {
        MyLog.sys("library初始化");
        mContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getmContext() {
        return mContext;
    }

}
