package com.nordenix.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are open, so a navigator can go back to one that is already there
 * instead of opening it again.
 */
public class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Brings back an open screen of the target class, closing the ones above it; false when none
     * is open (the caller then starts a new one).
     */
    public boolean returnToActivity(Activity from, Class<?> target, boolean newTask, boolean singleTop, int flags) {
        for (Activity activity : activities) {
            if (activity.getClass() == target && !activity.isFinishing()) {
                Intent intent = new Intent(from, target);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | flags);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (singleTop) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                from.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
