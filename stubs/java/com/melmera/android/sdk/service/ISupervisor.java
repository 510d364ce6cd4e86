/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The supervisor's binder interface (in-process only here). */
public interface ISupervisor extends IInterface {
    String getPeerId() throws RemoteException;

    int getDataPort() throws RemoteException;

    String versionJni() throws RemoteException;

    boolean isConvertUrl() throws RemoteException;

    String versionMelmera() throws RemoteException;

    int initMelmera(String appKey, String userId, String token) throws RemoteException;

    int releaseMelmera() throws RemoteException;

    String getUrl(String appKey, String url, String userParam, String contentParams, String userPath) throws RemoteException;

    int setNetWork(int protocol) throws RemoteException;

    int setBattery(int percent) throws RemoteException;

    int setQuota(int percent) throws RemoteException;

    int isP2pEnable() throws RemoteException;

    void setUploadRlim(int speedKb) throws RemoteException;

    int clearUploadRlim() throws RemoteException;

    int getUploadRlim() throws RemoteException;

    int checkIsCoreThread(String threadName) throws RemoteException;

    abstract class Stub extends Binder implements ISupervisor {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
