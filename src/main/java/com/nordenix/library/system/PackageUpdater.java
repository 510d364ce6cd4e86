/*
 * Collects what an update check needs for one app: a code derived from the device serial, the
 * current version and a state flag. The system name takes the system version and sets state 1 when
 * a file exists at the system update path. Any other name takes the installed versionCode, or -1
 * if the package is not found, with state 0.
 */
package com.nordenix.library.system;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.Misc;

/**
 * package updater checking information
 */
public class PackageUpdater {
    public String app;
    public String rcode;
    public int ver;
    public int state;

    public static class Result {

    }

    public static String SYSTEM_APP = "system.nordenix";

    public PackageUpdater(String app) {
        this.app = app;
        rcode = Misc.getRCode(Misc.getSerial());

        if (SYSTEM_APP.equals(app)) {
            ver = Sys.getSystemVersion();
            if (FileUtil.isExist(Sys.SYSTEM_UPDATE_PATH)) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            try {
                // The version is that of the package named by app.
                PackageInfo packageInfo = YHLibrary.getmContext().getPackageManager()
                        .getPackageInfo(app, 0);
                ver = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
               YHLog.e(getClass().getSimpleName(), Log.getStackTraceString(e));
                ver = -1;
            }
            state = 0;
        }
    }
}
