/*
 * Runs a BLE GATT server that advertises one primary service and hands each connecting central to
 * the app as a BlePeripheralSocket. start() opens the server, adds the service and blocks until
 * onServiceAdded confirms it, then begins connectable advertising of the service UUID. When no
 * device is current, the first characteristic write from any device makes it current, creates its
 * socket, queues that socket and wakes accept(). Later writes from that device feed its socket,
 * and writes from any other device are refused. A disconnect removes the device's socket from the
 * map, clears the current device and marks the socket disconnected.
 */
package com.nordenix.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.utils.MMToast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BlePeripheral {

    private String TAG = "_BleServer";
    private UUID serviceUUID;

    /**
     * Sockets keyed by device address, used to route later writes and to find the socket to mark
     * on disconnect.
     */
    private Map<String, BlePeripheralSocket> bleSocketMap = new HashMap<>();
    /**
     * Sockets created by the callback but not yet taken by accept(), oldest first.
     */
    private Vector<BlePeripheralSocket> socketQueue = new Vector<>();
    private final Object acceptLock = new Object();
    /**
     * One-element array that is both the monitor addMainService waits on and the result slot:
     * onServiceAdded stores whether the status was GATT_SUCCESS, and addMainService reads it, then
     * resets it to false.
     */
    private final Boolean[] addServiceLock = new Boolean[]{false};

    /**
     * The single central being served; null means none, so the next characteristic write from any
     * device claims the slot.
     */
    private BluetoothDevice currentConnectDevice;
    private BluetoothGattServer bluetoothGattServer;
    private BluetoothManager bluetoothManager;
    private BluetoothLeAdvertiser bluetoothLeAdvertiser;
    /**
     * Characteristic created in addMainService and given to each new socket, which sends its
     * outgoing notifications through it.
     */
    private BluetoothGattCharacteristic writeChar;

    /**
     * Each missing piece of peripheral support (feature flag, manager, adapter, API 21,
     * advertiser) throws an Exception, so a constructed instance has a non-null manager and
     * advertiser. YHLibrary.getmContext() must return a context.
     */
    public BlePeripheral(UUID uuid) throws Exception {
        this.serviceUUID = uuid;
        Context ctx = YHLibrary.getmContext();
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new Exception("该设备不支持ble");
        }
        bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            throw new Exception("该设备不支持ble 获取不到bluetoothManager");
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new Exception("该设备不支持ble 获取不到bluetoothAdapter");
        }
        if (Build.VERSION.SDK_INT < 21) {
            throw new Exception("该设备不支持ble peripheral");
        }
        bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            throw new Exception("该设备不支持ble peripheral 获取不到 bluetoothLeAdvertiser");
        }
    }

    /**
     * Blocks until the callback has queued a socket, then returns the oldest one. The method-level
     * lock lets only one caller at a time check and take from the queue, so two callers cannot
     * race for the same socket. An interrupt returns null instead.
     */
    public synchronized BlePeripheralSocket accept() {
        try {
            synchronized (acceptLock) {
                while (socketQueue.isEmpty()) {
                    acceptLock.wait();
                }
            }
        } catch (InterruptedException e) {
            MMLog.printThrowable(e);
            // Restores the interrupt flag that wait() cleared so the caller can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
        return socketQueue.remove(0);
    }

    /**
     * Order matters: createAdvertiseData lists the server's services, so the service must be added
     * before advertising starts. Throws TimeoutException if the service is not confirmed within 5
     * seconds.
     */
    public void start() throws InterruptedException, TimeoutException {
        startGattServer();
        startAdvertiser();

    }

    /**
     * Only valid after start(), because bluetoothGattServer is assigned there.
     */
    public void close(){
        stopAdvertise();
        bluetoothGattServer.close();

    }

    private void startGattServer() throws InterruptedException, TimeoutException {
        bluetoothGattServer = bluetoothManager.openGattServer(YHLibrary.getmContext(), createGattServerCallback());
        addMainService();
    }

    public void startAdvertiser() {
        bluetoothLeAdvertiser.startAdvertising(getAdvertiseSettings(), createAdvertiseData(), createScanResponse(), advertiseCallback = new Callback());
    }

    AdvertiseCallback advertiseCallback;

    /**
     * Does nothing if advertising was never started or is already stopped, so repeated calls are
     * harmless.
     */
    public void stopAdvertise() {
        if (advertiseCallback != null) {
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
        }
        advertiseCallback = null;
    }

    private BluetoothGattServerCallback createGattServerCallback() {

        return new BluetoothGattServerCallback() {
            // Only disconnections are handled. currentConnectDevice is cleared only when the
            // device had a socket in the map, so a refused device dropping its link leaves the
            // served connection in place.
            @Override
            public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
                MMToast.showShort(device.getAddress() + "   status:" + status + "   newState:" + newState);
                log("onConnectionStateChange: " + device.toString() + " status:" + status + "   newState:" + newState);
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    BlePeripheralSocket blePeripheralSocket = bleSocketMap.remove(device.getAddress());
                    if(blePeripheralSocket != null){
                        currentConnectDevice = null;
                        blePeripheralSocket.setDisconnection(true);
                    }
                }
            }

            @Override
            public void onServiceAdded(int status, BluetoothGattService service) {
                    log("onServiceAdded");
                    addServiceLock[0] = status == BluetoothGatt.GATT_SUCCESS;
                    synchronized (addServiceLock) {
                        log("notify");
                        addServiceLock.notify();
                    }
            }

            // Acknowledges every descriptor write, such as a central enabling notifications
            // through the 2902 descriptor on writeChar, by echoing the value; nothing is stored.
            @Override
            public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                if (responseNeeded) {
                    bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
            }

            @Override
            public void onNotificationSent(BluetoothDevice device, int status) {
                super.onNotificationSent(device, status);
            }

            // Three cases: with no current device, this one becomes current and gets a socket; the
            // current device has its bytes routed into its socket; any other device is refused.
            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                MMToast.showShort("onCharacteristicWriteRequest："+new String(value));
                if (currentConnectDevice == null) {
                    currentConnectDevice = device;
                    log("当前无设备\t" + device.getAddress() + " 首次连接");
                    // The socket gets the server and writeChar so its flush() can notify this
                    // device.
                    BlePeripheralSocket socket = new BlePeripheralSocket(currentConnectDevice, bluetoothGattServer, writeChar);
                    log("construct 加入队列: " + socket);
                    // Queued before the notify so the loop in accept() finds the queue non-empty
                    // when it wakes.
                    socketQueue.add(socket);
                    bleSocketMap.put(currentConnectDevice.getAddress(), socket);
                    log("construct 加入map mac: " + currentConnectDevice.getAddress());
                    synchronized (acceptLock) {
                        acceptLock.notify();
                    }
                    // The first write is the central's opening write, not stream data: it is
                    // answered but not queued, so the stream starts with the auth header.
                    bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                } else if (currentConnectDevice.equals(device)) {
                    // onWriteRequest buffers the bytes for read() and sends the GATT response
                    // itself.
                    BlePeripheralSocket socket = bleSocketMap.get(device.getAddress());
                    socket.onWriteRequest(device, requestId, offset, value);
                    log("收到客户端写入  \tcharacterUUID:" + characteristic.getUuid() + "\toffset:" + offset + "\tlength:" + value.length + "\tvalue:" + new String(value) + "\tmac:" + device.getAddress() +"\tsocket"+socket);
                } else {
                    log(device.getAddress() + "请求连接，但是已有连接为" + currentConnectDevice.getAddress() + "、连接失败");
                    // GATT_FAILURE rejects the other central's write; only one central is served
                    // at a time.
                    bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, value);
                }
            }
        };
    }


    /**
     * Builds serviceUUID with two characteristics and blocks for up to 5 seconds waiting for
     * onServiceAdded.
     */
    private void addMainService() throws InterruptedException, TimeoutException {
        BluetoothGattService service = new BluetoothGattService(serviceUUID,BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Characteristic UUIDs are random on each call; only serviceUUID stays fixed. For example,
        // if readUUID starts with "9" and writeUUID with "3", they are swapped so the read
        // characteristic gets the "3" UUID.
        UUID readUUID = UUID.randomUUID();
        UUID writeUUID = UUID.randomUUID();
        // the UUID that sorts first as a string becomes the read characteristic
        if (readUUID.toString().compareTo(writeUUID.toString()) < 0) {

        } else {
            UUID uuid = readUUID;
            readUUID = writeUUID;
            writeUUID = uuid;
        }

        BluetoothGattCharacteristic readChar = new BluetoothGattCharacteristic(readUUID, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Unlike readChar, writeChar can notify and indicate, since the socket sends outgoing data
        // through it.
        writeChar = new BluetoothGattCharacteristic(writeUUID, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // 0x2902 is the standard Client Characteristic Configuration Descriptor, which a central
        // writes to subscribe to notifications or indications.
        writeChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));

        service.addCharacteristic(readChar);
        service.addCharacteristic(writeChar);
        bluetoothGattServer.addService(service);
        Log.d(TAG, "addMainService \nreadChar:" + readUUID.toString() + "\nwriteChar:" + writeUUID.toString());
        // wait(5000) returns on the notify from onServiceAdded or after 5 seconds, whichever comes
        // first.
        synchronized (addServiceLock){
            addServiceLock.wait(5000);
        }
        // A false flag covers both a failed status and no callback in time, and both throw;
        // resetting to false leaves the slot clean for another call.
        if (addServiceLock[0]) {
            addServiceLock[0] = false;
        } else {
            throw new TimeoutException("添加service超时");
        }

    }

    private AdvertiseSettings getAdvertiseSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        // Connectable, so centrals can open a GATT connection from the advertisement; low-latency
        // mode advertises most often.
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setConnectable(true);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM);
        return settingsBuilder.build();
    }

    /**
     * Only service UUIDs go in the advertising packet, which is limited to 31 bytes; the device
     * name and TX power are placed in the scan response instead.
     */
    private AdvertiseData createAdvertiseData() {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        for (BluetoothGattService service : bluetoothGattServer.getServices()) {
            dataBuilder.addServiceUuid(new ParcelUuid(service.getUuid()));
        }
        dataBuilder.setIncludeDeviceName(false);
        dataBuilder.setIncludeTxPowerLevel(false);

        return dataBuilder.build();
    }

    private AdvertiseData createScanResponse() {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.setIncludeDeviceName(true);
        dataBuilder.setIncludeTxPowerLevel(true);
        return dataBuilder.build();
    }

    private void log(String text) {
        YHLog.d(TAG, text);
    }


    /**
     * Only logs the outcome; a failure is not reported back to start() or stopAdvertise().
     */
    public static class Callback extends AdvertiseCallback {
        private String TAG = "_BleServer";

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.d(TAG, "onStartSuccess:" + settingsInEffect.toString());
        }

        @Override
        public void onStartFailure(int errorCode) {
            if (errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE) {
                Log.d(TAG, "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
            } else if (errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                Log.d(TAG, "Failed to start advertising because no advertising instance is available.");
            } else if (errorCode == ADVERTISE_FAILED_ALREADY_STARTED) {
                Log.d(TAG, "Failed to start advertising as the advertising is already started.");
            } else if (errorCode == ADVERTISE_FAILED_INTERNAL_ERROR) {
                Log.d(TAG, "Operation failed due to an internal error.");
            } else if (errorCode == ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                Log.d(TAG, "This feature is not supported on this platform.");
            } else {
                Log.d(TAG, "There was unknown error.");
            }
        }
    }
}
