/*
 * Holds SDK settings in a single process-wide instance, filled from the application's manifest
 * meta-data. loadMetaData must run before getAppId or getThirdPartyAppName can return anything but
 * null; it copies the app id, the third-party login switches, the multi-user switch and the
 * third-party app name into instance fields. isOverseas is separate and static: its first call
 * resolves the flag from the "idsdk_config" preferences or else from the manifest, and later calls
 * return the cached answer. isAccountAppAvailable forwards to SdkUtil.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * A class that defines public attributes about lenovo sdk
 */
public class IdSdkConfig {

    private String appId;
    private String thirdPartyAppName;
    private boolean qqLoginEnabled = true;
    private boolean weiboLoginEnabled = true;
    private boolean multiUser = false;
    /**
     * These two static fields make the oversea flag a once-per-process cache; both are read and
     * written only inside the synchronized isOverseas.
     */
    private static boolean overseaFlag = false;
    private static boolean overseaChecked = false;

    private static IdSdkConfig instance = null;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized IdSdkConfig getInstance() {
        if (instance == null) {
            instance = new IdSdkConfig();
        }
        return instance;
    }

    public final void loadMetaData(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (null == bundle) {
                return;
            }
            // "lenovoid:realm" wins over "lenovo.open.appid"; appId stays unchanged when neither
            // key is present.
            Object value = bundle.get("lenovoid:realm");
            if (value == null) {
                value = bundle.get("lenovo.open.appid");
            }
            if (value != null) {
                appId = value.toString();
            }

            value = bundle.get("lenovo.third.tencent.qq");
            // Only a case-insensitive "false" disables the login option, and nothing here sets it
            // back to true, so a later call keeps a disabled value.
            if (value != null && "false".equalsIgnoreCase(value.toString())) {
                qqLoginEnabled = false;
            }

            value = bundle.get("lenovo.third.sina.weibo");
            if (value != null && "false".equalsIgnoreCase(value.toString())) {
                weiboLoginEnabled = false;
            }

            value = bundle.get("lenovo.multi.user");
            // Only a case-insensitive "true" switches multi-user on; any other value leaves the
            // current setting.
            if (value != null && "true".equalsIgnoreCase(value.toString())) {
                multiUser = true;
            }

            value = bundle.get("lenovoid:thirdPatyAppName");
            if (value != null) {
                thirdPartyAppName = value.toString();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getThirdPartyAppName() {
        return this.thirdPartyAppName;
    }

    public static boolean isAccountAppAvailable(Context ctx) {
        return SdkUtil.isAccountAppAvailable(ctx);
    }

    public static synchronized boolean isOverseas(Context ctx) {
        if (!overseaChecked) {
            overseaFlag = false;
            // Marked as checked before the lookup, so a missing package, missing meta-data or an
            // exception still caches false for the rest of the process.
            overseaChecked = true;
            SharedPreferences pref = ctx.getSharedPreferences("idsdk_config",
                    android.content.Context.MODE_PRIVATE);
            // A stored preference overrides the manifest, including a stored false.
            if (pref.contains("lenovoid:oversea")) {
                overseaFlag = pref.getBoolean("lenovoid:oversea", false);
                return overseaFlag;
            }
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                if (null == bundle) {
                    return overseaFlag;
                }
                Object value = bundle.get("lenovoid:oversea");
                // Unlike the login switches, this comparison is case-sensitive, so "TRUE" leaves
                // the flag false.
                if (value != null && "true".equals(value.toString())) {
                    overseaFlag = true;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return overseaFlag;
    }

    private IdSdkConfig() {
    }
}
