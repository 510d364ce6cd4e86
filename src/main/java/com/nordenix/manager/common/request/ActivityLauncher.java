/*
 * Starts an activity named by an explicit package and class name, with the given extras bundle
 * copied into the Intent, from whatever context the caller supplies.
 */
package com.nordenix.manager.common.request;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

    public static void start(String packageName, String className, Bundle extra, Context context) {

        //启动
        Intent next = new Intent();
        ComponentName cm = new ComponentName(packageName, className);
        next.putExtras(extra);
        next.setComponent(cm);
        context.startActivity(next);
    }
}
