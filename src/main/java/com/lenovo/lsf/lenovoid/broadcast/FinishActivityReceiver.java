/*
 * Finishes the Activity passed to its constructor whenever any broadcast reaches it, ignoring the
 * intent's action and extras; with a null activity it does nothing.
 */
package com.lenovo.lsf.lenovoid.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishActivityReceiver extends BroadcastReceiver {
    private Activity activity;

    public FinishActivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.finish();
        }
    }
}
