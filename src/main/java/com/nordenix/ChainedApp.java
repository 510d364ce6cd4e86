/*
 * Application class that publishes the app context, a main-thread handler and the last shown
 * Activity as statics when the process starts, for code that has no context of its own.
 */
package com.nordenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.util.Logger2;

public class ChainedApp extends Application{
    public static Context appContext;
    public static Handler mainHandler;
    public static Activity currentActivity;


    public static AppState appState;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AppConfig reads these statics and they are null before onCreate.
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        appState = AppState.AS_Start;
        // The library's preferences and handler read this context from the first screen on.
        com.nordenix.library.YHLibrary.init(this);

        // Glide then keeps its request under this id rather than under the view's plain tag, which
        // leaves setTag free; the id must be set before any Glide load.
        com.bumptech.glide.request.target.ViewTarget.setTagId(com.nordenix.framework.R.id.glide_tag);

    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A null is ignored, so the last non-null Activity stays.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }


    public enum AppState {
        AS_Start,
        AS_Init,
        AS_Service,
        AS_Run,
        AS_Exit
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        Logger2.info("application terminate");
    }
}
