/*
 * Binds to a remote service through an intent with a fixed action and package, using the library's
 * stored context, and forwards string requests over the resulting IServiceApp binder. The binder
 * lives in a volatile field that the connection callbacks write and call reads; call rebinds and
 * briefly waits when it is missing.
 */
package com.nordenix.library.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.nordenix.library.YHLibrary;
import com.nordenix.service.aidl.IServiceApp;

public class AIDLConnector {
    private ServiceConnection serviceConnection = null;
    private volatile IServiceApp serviceConnector = null;

    public AIDLConnector() {
        try {
            connect();
        } catch (Exception e) {
        }
    }

    public synchronized void connect() {
        // A previous binding is released first so repeated connects do not stack up; unbindService
        // throws IllegalArgumentException when that connection is no longer bound, and this is
        // ignored.
        if (serviceConnection != null) {
            try {
                YHLibrary.getmContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            }
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d("sdk debug", "aidl connected");
                serviceConnector = IServiceApp.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                serviceConnector = null;
                Log.d("sdk debug", "aidl disconnected");
            }
        };
        Intent intent = new Intent();
        intent.setAction("com.nordenix.storage.remote.StorageManagerServiceAction");
        intent.setPackage("com.nordenix.storage");
        YHLibrary.getmContext().bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );
    }

    public byte[] call(byte[] bytes) throws RemoteException, YHSdkException, InterruptedException {
        String encoded = new String(bytes);
        Log.d("sdk debug", "aidl call:" + encoded);
        // When no binder is held, this rebinds and polls five times at 200 ms, waiting about one
        // second at most before failing with the HTTP_ERROR code. ServiceConnection callbacks
        // arrive on the main thread, so the wait can only succeed when call runs on another
        // thread.
        if (serviceConnector == null) {
            connect();
            for (int i = 0; i < 5; i++) {
                if (serviceConnector != null) {
                    break;
                }
                Thread.sleep(200);
            }
        }
        if (serviceConnector == null) {
            Log.d("sdk debug", "aidl call exception:not connected");
            throw new YHSdkException(ExceptionCode.HTTP_ERROR.getValue(), "aidl not connected");
        }
        String res = serviceConnector.call(encoded);
        return res.getBytes();
    }
}
