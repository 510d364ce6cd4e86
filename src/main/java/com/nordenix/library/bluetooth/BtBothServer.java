/*
 * Runs a classic Bluetooth server and a BLE peripheral server side by side under one name, keeping
 * a status string for each. On success, each start or stop sets a fixed status. On failure it
 * stores the exception message and rethrows. The handler factory and name changes are passed on to
 * both servers.
 */
package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

public class BtBothServer {

    private BtServer btServer;
    private BlePeripheralServer bleServer;


    private String btStatus="";
    private String bleStatus = "";

    /**
     * The classic server listens on uuid and the BLE server on bleUUid.
     */
    public BtBothServer(String serverName, UUID uuid, UUID bleUUid){
        btServer = new BtServer(serverName, uuid);
        bleServer = new BlePeripheralServer(serverName, bleUUid);
    }

    public String getBleStatus(){
        return bleStatus;
    }

    public String getBtStatus(){
        return btStatus;
    }

    /**
     * Classic starts first; if it throws, its status holds the message and BLE is never attempted.
     */
    public void start() throws Exception {
        try {
            btServer.start();
            btStatus="已启动";
            YHLog.d(this.getClass().getSimpleName(),"========== 传统蓝牙服务启动 =========");
        }catch (Exception e){
            btStatus = e.getMessage();
            throw e;
        }
        try {
            bleServer.startBle();
            bleStatus="已启动";
            YHLog.d(this.getClass().getSimpleName(),"========== ble蓝牙服务启动 =========");
        }catch (Exception e){
            bleStatus = e.getMessage();
            throw e;
        }

    }

    public void startBt() throws Exception {
        try {
            btServer.start();
            btStatus="已启动";
            MMLog.autoDebug("========== 传统蓝牙服务启动 =========");
        }catch (Exception e){
            btStatus = e.getMessage();
            throw e;
        }
    }

    public void startBle() throws Exception {
        try {
            bleServer.startBle();
            bleStatus="已启动";
            MMLog.autoDebug("========== ble蓝牙服务启动 =========");
        }catch (Exception e){
            bleStatus = e.getMessage();
            throw  e;
        }

    }

    /**
     * Both servers are stopped before the adapter check, so a missing adapter leaves them stopped
     * but throws before advertising is stopped and before the optional adapter disable.
     */
    public void stop(boolean isUseBluetooth) throws Exception{
        btServer.stop();
        bleServer.stop();

        btStatus = "已关闭";
        bleStatus = "已关闭";

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        bleServer.stopAdvertise();
        if (isUseBluetooth == true){
            BtUtil.disable();
        }
    }

    public void stopBt() throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        btServer.stop();
        btStatus = "已关闭";
    }

    public void stopBle () throws IOException{
        bleServer.stop();
        bleStatus = "已关闭";
        bleServer.stopAdvertise();
    }

    public boolean setServerName(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // The servers are updated only when the adapter accepts the new name. The BLE
        // advertisement restart takes effect only once startBle has created the peripheral.
        boolean isMutated = adapter.setName(name);
        if (isMutated) {
            if (btServer != null) {
                btServer.setServerName(name);
            }
            if (bleServer != null){
                bleServer.stopAdvertise();
                bleServer.startAdvertise();
                bleServer.setServerName(name);
            }
        }

        return isMutated;
    }

    /**
     * The same factory instance serves both servers and must be set before any peer authenticates.
     */
    public void setBtHandlerFactory(IBtHandlerFactory handlerFactory) {

        MMLog.autoDebug (handlerFactory);

        btServer.setBtHandlerFactory(handlerFactory);
        bleServer.setBtHandlerFactory(handlerFactory);
        MMLog.autoDebug("========== setBtHandlerFactory =========");
    }


}
