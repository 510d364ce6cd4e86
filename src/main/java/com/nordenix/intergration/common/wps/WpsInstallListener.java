package com.nordenix.intergration.common.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordenix.ChainedApp;

/**
 * Listens, between registerReceiver and unRegisterReceiver, for WPS being installed; the screens
 * that sent the user to install it then bring the app back to the front.
 */
public class WpsInstallListener extends BroadcastReceiver {
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        ChainedApp.getAppContext().registerReceiver(this, filter);
    }

    public void unRegisterReceiver() {
        ChainedApp.getAppContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null && WpsUtil.packageName().equals(intent.getData().getSchemeSpecificPart())) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(launch);
            }
        }
    }
}
