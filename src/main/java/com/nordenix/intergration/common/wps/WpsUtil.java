package com.nordenix.intergration.common.wps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Opening documents in WPS Office: which WPS package the app works with, whether it is installed,
 * its install page, and the intent that opens a file in it.
 */
public class WpsUtil {
    /** The professional edition (com.kingsoft.moffice_pro) is the one the app installs and opens. */
    public static final boolean USE_PRO = true;

    static String packageName() {
        return USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng";
    }

    public static boolean isWpsProInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the market page of WPS. */
    public static void installWpsPro(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The intent that opens filePath in WPS, for editing unless readOnly. */
    public static Intent getOpenIntent(Context context, String filePath, boolean readOnly) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName());
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/*");
        intent.putExtra("OpenMode", readOnly ? "ReadOnly" : "Normal");
        intent.putExtra("SendCloseBroad", true);
        intent.putExtra("SendSaveBroad", !readOnly);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
