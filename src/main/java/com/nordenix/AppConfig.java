/*
 * Holds the process-wide state and constants: the active Edition and what it selects (channel,
 * brand and push ids), the session fields written by AccountManager2, the current cluster, and
 * storage paths built once at class load. The session and cluster fields are volatile, so a write
 * on one thread is seen by readers on others. The path fields depend on ChainedApp's context, so
 * this class must not load before the application has set it.
 */
package com.nordenix;

import android.content.Context;
import android.os.Environment;

import com.nordenix.env.EnvConfig;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.util.StorageUtil;

public class AppConfig {

    /**
     * Null until a cluster is loaded; getProductName then falls back to the generic device name.
     */
    public static volatile ClusterInfo currentCluster;
    public static volatile StorageCheckBean currentStorage;
    public static volatile AppInfoBean appInfo;

    /**
     * Fixed to Edition.main, so isMainEdition is true and the other edition checks are false.
     */
    public final static Edition edition = Edition.valueOf("main");


    public final static String envUrlPrimary = EnvConfig.serviceUrl;
    public final static String envUrlSecondary = EnvConfig.wwwUrl;
    public static String downloadServer = "yhdown:homedrive:8760";
    public volatile static String uid = "";
    public volatile static String sid = "";
    public volatile static String devId = "";
    public volatile static String clusterId = "";
    public volatile static boolean loggedIn = false;
    public volatile static boolean appLockEnabled = false;

    /**
     * Set by the static block below, which runs before dcimDir's initializer because static
     * initializers run in source order.
     */
    public static String sdcardRoot;

    static {
        // Without mounted external storage, a fixed fallback path is used instead.
        sdcardRoot = (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard");
    }

    /**
     * The context is not used; logging is turned on for every level.
     */
    public static void enableLogging(Context ctx) {
        Logger2.enabled = true;
    }

    public static String dcimDir = sdcardRoot + "/DCIM/HomeDrive/";
    public static String appDataDir = StorageUtil.getStoragePath(ChainedApp.getAppContext()) + "/HomeDrive/";
    public static String cacheDir = appDataDir + "cache/";
    public static String originalPicDir = cacheDir + "original_pic/";
    public static String openDir = cacheDir + "open/";
    public static String shareDir = cacheDir + "share/";
    /**
     * Calls the app context directly, so loading this class before ChainedApp.onCreate throws a
     * NullPointerException.
     */
    public static String databaseRootDir = ChainedApp.getAppContext().getApplicationInfo().dataDir + "/databases/";
    public static String databaseDir = databaseRootDir;
    public static String movieSearchHistoryKey = "history_key_movie_source_search";


    /**
     * Maps the current cluster's model to one of two product-name strings; a null cluster or an
     * unmatched model gives the generic device name.
     */
    public static String getProductName() {
        if (currentCluster != null) {
            if (currentCluster.isM1()|| currentCluster.isL1()) {
                return ChainedApp.getAppContext().getResources().getString(R.string.all_productName_L1M1);
            } else if (currentCluster.isL1PRO() || currentCluster.isL1PRO_INTERNATIONAL()
                    || currentCluster.isLenovoSS1() || currentCluster.isLenovoStorage()) {
                return ChainedApp.getAppContext().getResources().getString(R.string.all_productName_L1Pro);
            }
        }
        return ChainedApp.getAppContext().getResources().getString(R.string.all_deviceName);
    }

    public static boolean isMainEdition() {
        return AppConfig.edition.equals(Edition.main);
    }

    public static boolean isLenovoEdition() {
        return AppConfig.edition.equals(Edition.lenovo);
    }

    public static boolean isInternationalEdition() {
        return AppConfig.edition.equals(Edition.international);
    }

    /**
     * getChannelName and getChannelCode use the same mapping and fall back to "official" for any
     * other edition.
     */
    public static String getChannelName() {
        return isMainEdition() ? "official" : isLenovoEdition() ? "lenovo" : isInternationalEdition() ? "international" : "official";
    }

    public static String getBrandName() {
        return isMainEdition() ? "我家云" : isLenovoEdition() ? "粒子云" : isInternationalEdition() ? "国际版" : "我家云";
    }

    public static String getChannelCode() {
        return isMainEdition() ? "official" : isLenovoEdition() ? "lenovo" : isInternationalEdition() ? "international" : "official";
    }


    /**
     * The push id and key pair are chosen by edition, with main taking the default branch.
     */
    public static String getPushAppId() {
        return isLenovoEdition() ? "YOUR_LENOVO_PUSH_APP_ID"
                : isInternationalEdition() ? "YOUR_INTERNATIONAL_PUSH_APP_ID"
                : "YOUR_PUSH_APP_ID";
    }

    public static String getPushAppKey() {
        return isLenovoEdition() ? "YOUR_LENOVO_PUSH_APP_KEY"
                : isInternationalEdition() ? "YOUR_INTERNATIONAL_PUSH_APP_KEY"
                : "YOUR_PUSH_APP_KEY";
    }

}
