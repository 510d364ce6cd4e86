/*
 * Runs as an Android service that loads and starts a native core on a background thread and
 * exposes it to clients through an AIDL binder whose methods each forward to an SDKInterface
 * wrapper. onCreate builds the wrapper, onStartCommand reads the config string from the intent and
 * then starts the core, and onDestroy releases it. The static mRunning flag guards the start and
 * stop paths, and the static mConfigs string carries the intent config into the loader thread.
 * Binding only records a prefix value and hands back the binder; it does not start the core.
 */
package com.melmera.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.melmera.android.sdk.config.ServiceConfig;
import com.melmera.android.sdk.wrapper.SDKInterface;

public class SupervisorService extends Service {
    public static final String TAG = "SupervisorService";
    public static final String CUST_PREFIX = "cust_prefix";
    public static final String CUST_CONFIGS = "cust_configs";
    public static final String CUST_OPTIONS = "cust_options";
    public static final String DISK_QUOTA = "disk_quota";
    /**
     * Kept so the anonymous loader thread and binder can pass this service as the Context
     * argument.
     */
    private SupervisorService mInstance = this;
    /**
     * Static, so it is shared by every instance of this class in the process. It is set before the
     * loader thread runs and cleared on load or init failure or on stop.
     */
    private static boolean mRunning = false;
    private SDKInterface mInterface;
    private int mPrefix = 1;
    /**
     * Static; holds the last config string read from a start intent, or "{}" when none was given.
     */
    private static String mConfigs = "{}";
    private String mOptions = "{}";
    private int mDiskQuota = 100;

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // Each bind overwrites the prefix, which falls back to 1 when the extra is absent.
            mPrefix = intent.getIntExtra(CUST_PREFIX, 1);
        }
        // Every client receives the same binder object.
        return ISupervisorBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before onStartCommand and any binder call, because each of them dereferences
        // it.
        mInterface = new SDKInterface();
        Log.d(TAG, "Create Service");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroy Service");
        // The release runs only if the flag shows the core as started.
        stopCoreService();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Configs are read before starting so that init sees them. A sticky restart delivers a
        // null intent, which leaves the previous mConfigs in place.
        getCustomerOptions(intent);
        startCoreService();
        return START_STICKY;
    }


    private void getCustomerOptions(Intent intent) {
        if (intent != null) {
            // getStringExtra gives null when the extra is missing, and the next line replaces that
            // with "{}".
            mConfigs = intent.getStringExtra(CUST_CONFIGS);
            if (mConfigs == null) {
                mConfigs = "{}";
            }
        }
    }


    private void startCoreService() {
        // The flag is set before the thread starts, so further start commands are ignored while
        // loading or running.
        if (mRunning == false) {
            mRunning = true;
            try {
                // Load and initialise the native core off the main thread
                Thread loaderThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The library must load before init, and init receives the app data
                            // directory and the config string.
                            mInterface.loadLibrary(mInstance, true);
                            mInterface.init(mInstance, ServiceConfig.APP_DATA_DIRECTORY, mConfigs);
                        } catch (UnsatisfiedLinkError err) {
                            err.printStackTrace();
                            // Clearing the flag lets a later start command try the load again.
                            mRunning = false;
                        } catch (Exception err) {
                            err.printStackTrace();
                            mRunning = false;
                        }
                    }
                };
                loaderThread.start();
            } catch (UnsatisfiedLinkError err) {
                err.printStackTrace();
            } catch (Exception err) {
                err.printStackTrace();
            }

        }
    }


    private void stopCoreService() {
        if (mRunning) {
            mInterface.release(this);
            mRunning = false;
        }
    }

    /**
     * These methods run on binder threads and call the wrapper directly, whatever the value of
     * mRunning.
     */
    private final ISupervisor.Stub ISupervisorBinder = new ISupervisor.Stub() {

        @Override
        public String getPeerId() throws RemoteException {
            return mInterface.getPeerIdWrapper();
        }

        @Override
        public int getDataPort() throws RemoteException {
            return mInterface.getDataPortWrapper();
        }


        @Override
        public String versionJni() throws RemoteException {
            return mInterface.versionJniWrapper();
        }

        @Override
        public boolean isConvertUrl() throws RemoteException {
            return mInterface.isConvertUrlWrapper();
        }


        @Override
        public String versionMelmera() throws RemoteException {
            return mInterface.versionMelmeraWrapper();
        }


        @Override
        public int initMelmera(String appKey, String userId, String token) throws RemoteException {
            // Stays -1 when the package lookup throws, so the caller sees -1 in that case.
            int res = -1;
            try {
                ApplicationInfo ai = mInstance.getPackageManager().getApplicationInfo(mInstance.getPackageName(),
                        0);
                // The app's native library directory is passed so the core can locate its
                // libraries.
                String libPath = ai.nativeLibraryDir;
                res = mInterface.initMelmeraV5Wrapper(appKey, libPath, userId, token);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return res;
        }


        @Override
        public int releaseMelmera() throws RemoteException {
            return mInterface.releaseMelmeraWrapper();
        }


        @Override
        public String getUrl(String appKey, String url, String userParam, String contentParams, String userPath) throws RemoteException {
            return mInterface.getUrlV3Wrapper(appKey, url, userParam, contentParams, userPath);
        }


        @Override
        public int setNetWork(int protocol) throws RemoteException {
            return mInterface.setNetWorkWrapper(protocol);


        }


        @Override
        public int setBattery(int percent) throws RemoteException {
            return mInterface.setBatteryWrapper(percent);

        }


        @Override
        public int setQuota(int percent) throws RemoteException {
            return mInterface.setQuotaWrapper(percent);
        }

        @Override
        public int isP2pEnable() throws RemoteException {
            return mInterface.isP2pEnableWrapper();
        }

        @Override
        public void setUploadRlim(int speedKb) throws RemoteException {
            // Unlike the other setters, this returns nothing, so callers get no status back.
            mInterface.setUploadRlimWrapper(speedKb);
        }

        @Override
        public int clearUploadRlim() throws RemoteException {
            return mInterface.clearUploadRlimWrapper();
        }

        @Override
        public int getUploadRlim() throws RemoteException {
            return mInterface.getUploadRlimWrapper();
        }

        @Override
        public int checkIsCoreThread(String threadName) throws RemoteException {
            return mInterface.checkIsCoreThreadWrapper(threadName);
        }
    };

}
