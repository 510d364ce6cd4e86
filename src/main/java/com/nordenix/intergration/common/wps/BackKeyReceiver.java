/*
 * Broadcast receiver that shows a short toast on every broadcast it gets, without reading the
 * intent's action or extras.
 */
package com.nordenix.intergration.common.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BackKeyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "监听Back键", Toast.LENGTH_SHORT).show();
    }
}
