/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.wrapper;

import android.content.Context;

public class SDKInterface {
    private boolean loaded;
    private int network;
    private int battery = 100;
    private int quota = 100;
    private int uploadRlim;

    public void loadLibrary(Context context, boolean fromApp) {
        loaded = true;
    }

    public void init(Context context, String dataDir, String configs) {
    }

    public void release(Context context) {
        loaded = false;
    }

    public String getPeerIdWrapper() {
        return "";
    }

    public int getDataPortWrapper() {
        return 0;
    }

    public String versionJniWrapper() {
        return "stand-in";
    }

    public boolean isConvertUrlWrapper() {
        return false;
    }

    public String versionMelmeraWrapper() {
        return "stand-in";
    }

    public int initMelmeraV5Wrapper(String appKey, String libPath, String userId, String token) {
        return loaded ? 0 : -1;
    }

    public int releaseMelmeraWrapper() {
        return 0;
    }

    public String getUrlV3Wrapper(String appKey, String url, String userParam, String contentParams, String userPath) {
        return url;
    }

    public int setNetWorkWrapper(int protocol) {
        network = protocol;
        return 0;
    }

    public int setBatteryWrapper(int percent) {
        battery = percent;
        return 0;
    }

    public int setQuotaWrapper(int percent) {
        quota = percent;
        return 0;
    }

    public int isP2pEnableWrapper() {
        return 0;
    }

    public void setUploadRlimWrapper(int speedKb) {
        uploadRlim = speedKb;
    }

    public int clearUploadRlimWrapper() {
        uploadRlim = 0;
        return 0;
    }

    public int getUploadRlimWrapper() {
        return uploadRlim;
    }

    public int checkIsCoreThreadWrapper(String threadName) {
        return 0;
    }
}
