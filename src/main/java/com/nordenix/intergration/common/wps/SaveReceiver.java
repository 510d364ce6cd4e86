/*
 * Takes the extras of a save broadcast and persists the third-party package name and the current
 * path into SettingPreference, overwriting any values stored earlier.
 */
package com.nordenix.intergration.common.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SaveReceiver extends BroadcastReceiver {
    SettingPreference settingPreference;

    @Override
    public void onReceive(Context context, Intent intent) {
        settingPreference = new SettingPreference(context);
        boolean SaveAs = intent.getExtras().getBoolean("SaveAs");

        String ThirdPartyPackage = intent.getExtras().getString("ThirdPartyPackage");
        String CurrentPath = intent.getExtras().getString("CurrentPath");
        // The stored keys ThirdPackage and SavePath differ from the extra names, so readers must
        // look up these keys.
        settingPreference.setSettingParam("ThirdPackage", ThirdPartyPackage);
        settingPreference.setSettingParam("SavePath", CurrentPath);
    }
}
