/*
 * Runs a classic Bluetooth server and a BLE server side by side under one name and UUID, and keeps
 * a status string for each. start brings up the classic server first and the BLE server second.
 * stop shuts both down and can also switch the adapter off. setServerName and setBtHandlerFactory
 * forward to both servers.
 */
package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;

import java.util.UUID;

public class BtNewBothServer {

    private BtNewServer btServer;
    private BleCentralServer bleServer;
    private UUID uuid;
    private String serverName;

    /**
     * These stay empty until start or stop runs. After that they hold a fixed status text or the
     * failing exception's message.
     */
    private String btStatus = "";
    private String bleStatus = "";

    public String getBleStatus() {
        return bleStatus;
    }

    public String getBtStatus() {
        return btStatus;
    }

    public BtNewBothServer(String sName, UUID uuid) {
        this.serverName = sName;
        this.uuid = uuid;
        btServer = new BtNewServer(sName, uuid);
        bleServer = new BleCentralServer(sName, uuid);
    }

    public void start() throws Exception {
        YHLog.d(this.getClass().getSimpleName(), "====================启动蓝牙===================");
        try {
            // If the classic server fails, its exception is rethrown and the BLE server is never
            // started.
            btServer.start();
            btStatus = "已启动";
            YHLog.d(this.getClass().getSimpleName(), "========== 传统蓝牙服务启动 =========");
        } catch (Exception e) {
            e.printStackTrace();
            btStatus = e.getMessage();
            throw e;
        }

        try {
            bleServer.start();
            bleStatus = "已启动";
            YHLog.d(this.getClass().getSimpleName(), "========== ble蓝牙服务启动 =========");
        } catch (Exception e) {
            e.printStackTrace();
            bleStatus = e.getMessage();
            // A BLE failure leaves the classic server running.
            throw e;
        }
    }

    public void stop(boolean isDisable) throws Exception {
        // Both servers are stopped and both statuses set before the adapter check, so the
        // exception below concerns only a missing adapter.
        btServer.stop();
        bleServer.stop();
        btStatus = "已关闭";
        bleStatus = "已关闭";

        // When isDisable is false the adapter is still fetched, and the method throws if the
        // device has no Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        if (isDisable) {
            adapter.disable();
        }
    }

    public boolean setServerName(String serverName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean renamed = false;
        if (adapter == null) {
            return false;
        }
        // The servers get the new name only if the adapter accepted it; setName returns false
        // otherwise.
        renamed = adapter.setName(serverName);
        if (renamed) {
            if (btServer != null) {
                btServer.setServerName(serverName);
            }
            if (bleServer != null) {
                bleServer.setServerName(serverName);
            }
        }
        return renamed;
    }

    public void setBtHandlerFactory(IBtHandlerFactory groupHandleFactory) {
        MMLog.autoDebug(groupHandleFactory);
        btServer.setBtHandlerFactory(groupHandleFactory);
        bleServer.setBtHandlerFactory(groupHandleFactory);
        MMLog.autoDebug("========== setBtHandlerFactory =========");
    }

}
