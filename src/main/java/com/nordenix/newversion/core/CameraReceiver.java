/*
 * Broadcast receiver whose onReceive ignores every intent it is given, so a delivered broadcast
 * has no effect.
 */
package com.nordenix.newversion.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CameraReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
