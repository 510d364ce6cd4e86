package com.nordenix.common.manager;

import android.content.Intent;

import com.nordenix.RequestHelper;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.library.sdk.IYHAPI;
import com.nordenix.newversion.core.bluetooth.AccountApi;
import com.nordenix.newversion.core.bluetooth.AuthRequestMgr;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.core.bluetooth.ClusterManager;
import com.nordenix.newversion.core.bluetooth.DeviceSetupApi;
import com.nordenix.newversion.core.bluetooth.LoginMgr;
import com.nordenix.newversion.core.bluetooth.UndoManager;
import com.nordenix.request.sdk.Sdk;

/**
 * The registry of the app's managers: each getter hands every caller the one live instance, made
 * on first use (its initRequests runs once it is registered).
 */
public class ModuleMgr {
    private static final ModuleMgr instance = new ModuleMgr();

    private static LoginMgr loginMgr;
    private static AccountApi userMgr;
    private static ClusterManager clusterMgr;
    private static DeviceSetupApi deviceSetupApi;
    private static AuthRequestMgr authMgr;
    private static ConfigMgr configMgr;
    private static final UploadRequestHolder uploadRequestHolder = new UploadRequestHolder();
    private static final MessageMgr messageMgr = new MessageMgr();
    private static final SettingManager settingManager = new SettingManager();
    private static ActivityMgr activityMgr;
    private static final ReportModule reportModule = new ReportModule();

    public static ModuleMgr getInstance() {
        return instance;
    }

    /** Creates every manager; the app calls it once at start. */
    public static void init() {
        getLoginMgr();
        getUserMgr();
        getClusterMgr();
        getDeviceSetupApi();
        getAuthMgr();
        getConfigMgr();
    }

    private static <T extends RequestHelper> T start(T helper) {
        helper.initRequests();
        return helper;
    }

    /** Login, register, codes, update check, goods and pay orders. */
    public static SettingManager getSettingManager() {
        return settingManager;
    }

    /** Registered with the application on first use; it sees the screens opened from then on. */
    public static synchronized ActivityMgr getActivityMgr() {
        if (activityMgr == null) {
            activityMgr = new ActivityMgr();
            ((android.app.Application) com.nordenix.ChainedApp.getAppContext()).registerActivityLifecycleCallbacks(activityMgr);
        }
        return activityMgr;
    }

    public static LoginMgr getLoginMgr() {
        synchronized (ModuleMgr.class) {
            if (loginMgr != null) {
                return loginMgr;
            }
            loginMgr = new LoginMgr();
        }
        return start(loginMgr);
    }

    /** The user: info, nickname, bindings, devices, password checks, the hidden folder's password. */
    public static AccountApi getUserMgr() {
        synchronized (ModuleMgr.class) {
            if (userMgr != null) {
                return userMgr;
            }
            userMgr = new AccountApi();
        }
        return start(userMgr);
    }

    /** Clusters, their members, storage, Wi-Fi, super disk and backups. */
    public static ClusterManager getClusterMgr() {
        synchronized (ModuleMgr.class) {
            if (clusterMgr != null) {
                return clusterMgr;
            }
            clusterMgr = new ClusterManager();
        }
        return start(clusterMgr);
    }

    /** Activation: keys, the box over Bluetooth, storage changes. */
    public static DeviceSetupApi getDeviceSetupApi() {
        synchronized (ModuleMgr.class) {
            if (deviceSetupApi != null) {
                return deviceSetupApi;
            }
            deviceSetupApi = new DeviceSetupApi();
        }
        return start(deviceSetupApi);
    }

    /** App authorisation and requests from other apps. */
    public static AuthRequestMgr getAuthMgr() {
        synchronized (ModuleMgr.class) {
            if (authMgr != null) {
                return authMgr;
            }
            authMgr = new AuthRequestMgr();
        }
        return start(authMgr);
    }

    /** The backend's settings: guides, tips, limits and the download link rules. */
    public static ConfigMgr getConfigMgr() {
        synchronized (ModuleMgr.class) {
            if (configMgr != null) {
                return configMgr;
            }
            configMgr = new ConfigMgr();
        }
        return start(configMgr);
    }

    public static UndoManager getUndoManager() {
        return UndoManager.getInstance();
    }

    public static BluetoothMgr getBluetoothMgr() {
        return BluetoothMgr.getInstance();
    }

    /** Unread counts the server reports. */
    public static MessageMgr getMessageMgr() {
        return messageMgr;
    }

    /** App events sent to the backend's statistics. */
    public static ReportModule getReportModule() {
        return reportModule;
    }

    public static UploadRequestHolder getUploadRequestHolder() {
        return uploadRequestHolder;
    }

    public IYHAPI getYHApi() throws NotInitYHApiException {
        return Sdk.getApi();
    }

    /** True once the device SDK is up. */
    public boolean isConnected() {
        try {
            return Sdk.getApi() != null;
        } catch (NotInitYHApiException e) {
            return false;
        }
    }

    /** An upload request from another app, kept until the main screen handles it. */
    public static class UploadRequestHolder {
        private Intent intent;

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }
}
