/*
 * Singleton broadcast receiver that turns connectivity-change broadcasts into a NetworkType and
 * passes it to registered listeners. It also offers static Wi-Fi and connection checks that need
 * no instance. The first getInstance call creates the receiver and registers it with the
 * application context, so no events arrive before then.
 */
package com.nordenix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nordenix.ChainedApp;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.NetUtil;

import java.util.LinkedList;

/**
 * 网络状态变化监听
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance, whose class lock keeps two threads from registering two
     * receivers.
     */
    private static NetworkReceiver instance = null;
    /**
     * Called in insertion order. Adding the same listener twice calls it twice, and removeListener
     * drops only the first occurrence.
     */
    private LinkedList<NetworkChangeListener> listeners = new LinkedList<>();

    public static synchronized NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    private NetworkReceiver() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; that first delivery reaches no listeners, since none can be added before the
        // constructor returns.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ChainedApp.getAppContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // type stays null when connected but the net type matches none of the branches, and
        // listeners then receive null.
        NetworkType type = null;
        if (NetUtil.isConnected(context)) {
            String networkType = NetUtil.getNetType(context);
            if ("WIFI".equals(networkType)) {
                type = NetworkType.WIFI;
            } else if ("".equals(networkType)) {
                type = NetworkType.MOBILE_3G;
            } else if ("".equals(networkType)) {
                type = NetworkType.MOBILE_3G;
            } else if ("".equals(networkType)) {
                type = NetworkType.MOBILE_2G;
            } else if ("MOBILE".equals(networkType)) {
                type = NetworkType.MOBILE_OTHER;
            }
        } else {
            type = NetworkType.NOT_CONNECTED;
        }
        Logger2.log("NetworkChanged " + intent.getAction() + "    " + type);
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }


    public enum NetworkType {
        WIFI,
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        MOBILE_OTHER,
        UNKNOWN,
        NOT_CONNECTED
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType currentNetworkState);
    }

    public void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queries NetUtil directly, so it works even if getInstance was never called.
     */
    public static boolean isWifiConnected() {
        return NetUtil.isWifiConnected();
    }

    public static boolean isNetworkConnected() {
        return NetUtil.isConnected();
    }

}
