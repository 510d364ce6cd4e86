/*
 * Keeps the signed-in session in AppConfig's shared static fields and mirrors it into preferences.
 * A common file holds the device id and the last user id, and a file named by the user id holds
 * that user's sid, cluster id and app lock settings. loadSession rebuilds memory from storage at
 * start, and onLogin, setSid and setDevId each update one piece. Every change goes through
 * refreshLoginState, so loggedIn and the push alias follow. logout notifies listeners, clears the
 * user's file, then reloads.
 */
package com.nordenix;

import android.text.TextUtils;

import com.nordenix.common.MiPushMessageReceiver;
import com.nordenix.library.config.PreferencesUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.storage.ClusterDao;
import com.nordenix.intergration.api.ManagerEvent;

public class AccountManager2 {

    /**
     * The sid is read only once a uid is known, because it lives in that user's file; loggedIn is
     * computed before the push alias is set.
     */
    public static void loadSession() {
        AppConfig.devId = PreferencesUtil.getStringValue("common", "devid", "");
        AppConfig.uid = PreferencesUtil.getStringValue("common", "last_login_appUid", "");
        if (!TextUtils.isEmpty(AppConfig.uid)) {
            AppConfig.sid = PreferencesUtil.getStringValue(AppConfig.uid, "sid", "");
        }
        refreshLoginState();
        if (AppConfig.loggedIn) {
            MiPushMessageReceiver.setAlias();
        }
        AppConfig.clusterId = PreferencesUtil.getStringValue(AppConfig.uid, "curr_cluster_id", "");
        if (!TextUtils.isEmpty(AppConfig.uid)) {
            AppConfig.currentCluster = ClusterDao.getInstance().getCluster(AppConfig.uid);
        }
        // The sid is masked in the log, so only whether it is present shows.
        Logger2.info("初始化获取 \n" +
                "UID: " + AppConfig.uid + "\n" +
                "SID: " + (TextUtils.isEmpty(AppConfig.sid) ? "" : "***") + "\n" +
                "DEV_ID: " + AppConfig.devId + "\n" +
                "IS_LOGIN : " + AppConfig.loggedIn + "\n" +
                "CURR_CLUSTER_ID: " + AppConfig.clusterId);
    }


    /**
     * Leaves the sid in memory untouched, so loggedIn afterwards depends on the sid and devId
     * already held; the alias is set or removed to match.
     */
    public synchronized static void onLogin(String uid) {
        AppConfig.uid = uid;
        PreferencesUtil.setStringValue("common", "last_login_appUid", uid);
        PreferencesUtil.setStringValue(uid, "appuid", uid);
        refreshLoginState();
        if (AppConfig.loggedIn) {
            MiPushMessageReceiver.setAlias();
        } else {
            MiPushMessageReceiver.unSetAlias();
        }
    }

    public synchronized static void setDevId(String devId) {
        AppConfig.devId = devId;
        PreferencesUtil.setStringValue("common", "devid", devId);
        refreshLoginState();
    }

    /**
     * Stored under whatever uid is current, so onLogin must run first.
     */
    public synchronized static void setSid(String sid) {
        AppConfig.sid = sid;
        PreferencesUtil.setStringValue(AppConfig.uid, "sid", sid);
        refreshLoginState();
    }

    /**
     * Memory only: 1 turns the flag on and any other value turns it off.
     */
    public synchronized static void setAppLockFlag(int value) {
        AppConfig.appLockEnabled = value == 1;
    }

    /**
     * The logout message is sent while uid and clusterId still hold the old values, so receivers
     * can see which user and cluster left.
     */
    public static void logout() {
        Msg out = new Msg();
        out.putString("UID", AppConfig.uid);
        out.putString("CLUSTER_ID", AppConfig.clusterId);

        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_logout.toString(), out);
        String oldUid = AppConfig.uid;
        onLogin("");
        AppConfig.sid = "";
        refreshLoginState();
        // By now uid is already empty, so the previous user's preferences are cleared through the
        // uid saved before onLogin("").
        PreferencesUtil.clearPreference(oldUid);
        PreferencesUtil.setStringValue("common", "last_login_appUid", "");
        if (AppConfig.isLenovoEdition()) {
            com.lenovo.lsf.lenovoid.b_2.c(ChainedApp.getAppContext());
        }
        Logger2.debug("==============退出登录了");
        // Reloads from storage: the device id in the common file survives, but the last uid was
        // just emptied, so loggedIn comes back false.
        loadSession();
    }


    /**
     * loggedIn is true only when uid, sid and devId are all non-empty; uid "42", sid "", devId
     * "d1" gives false.
     */
    private static void refreshLoginState() {
        if (TextUtils.isEmpty(AppConfig.uid) || TextUtils.isEmpty(AppConfig.sid) || TextUtils.isEmpty(AppConfig.devId)) {
            AppConfig.loggedIn = false;
        } else {
            AppConfig.loggedIn = true;
        }
    }

    /**
     * With no uid, nothing is written; setAppLockPwd follows the same rule.
     */
    public static void setAppLockOnOff(boolean onOff) {
        Logger2.debug("setAppLockOnOff " + onOff + " " + AppConfig.uid);
        if (!TextUtils.isEmpty(AppConfig.uid)) {
            PreferencesUtil.setBooleanValue(AppConfig.uid, "app_lock_on_off", onOff);
        }
    }

    public static void setAppLockPwd(String appLockPwd) {
        if (!TextUtils.isEmpty(AppConfig.uid)) {
            PreferencesUtil.setStringValue(AppConfig.uid, "app_lock_pwd", appLockPwd);
        }
    }

    /**
     * Reads under the current uid and defaults to off when nothing was stored.
     */
    public static boolean isAppLockOn() {
        boolean onOff = PreferencesUtil.getBooleanValue(AppConfig.uid, "app_lock_on_off", false);
        Logger2.debug("getAppLockOnOff " + onOff + " " +AppConfig.uid);
        return onOff;
    }


    public static String getAppLockPwd() {
        return PreferencesUtil.getStringValue(AppConfig.uid, "app_lock_pwd", "");
    }

}
