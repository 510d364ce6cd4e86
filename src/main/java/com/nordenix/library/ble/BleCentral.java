/*
 * Opens a GATT connection to a peripheral, finds the requested service and splits its
 * characteristics into a read channel and a write channel, then hands a BleCentralSocket back to
 * the caller. connect starts the connection and blocks on lastLock. The platform callbacks then
 * run in order: connection state, service discovery, then the first characteristic write. The
 * first successful write completion wakes connect. After that, notifications and later write
 * completions go to the socket, which does the actual byte streaming.
 */
package com.nordenix.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.utils.MMToast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙通信中心（客户端）
 * 建立到蓝牙外设的连接，并管理所有数据的接收和发送。
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleCentral {

    private String TAG = "_BleCentral";

    private BluetoothDevice bluetoothDevice;

    private BluetoothGatt bluetoothGatt;

    /**
     * Assigned in onServicesDiscovered on the callback thread and read by later callbacks for
     * logging; null until discovery finds the service.
     */
    private volatile BluetoothGattService gattService;

    private UUID serviceUUID;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Told about connection state changes that carry a non-success status; may be null, so every
     * use checks it first.
     */
    BleStateChanged callback;

    /**
     * Set only by onServicesDiscovered. connect treats a non-null value after its wait as a
     * successful connection.
     */
    private BleCentralSocket bleCentralSocket;

    /**
     * Monitor that connect waits on and that onCharacteristicWrite notifies after the first
     * successful write completion.
     */
    private final Object lastLock = new Object();

    /**
     * True until the first successful write completion. That completion belongs to the initial
     * write from onServicesDiscovered, so it releases connect instead of reaching the socket.
     */
    private volatile boolean isFirst = true;

    private Boolean lockFlag = false;

    private volatile boolean closed = false;

    /**
     * 连接蓝牙外设，在其中阻塞并等待连接完成或超时
     */
    public BleCentralSocket connect(BluetoothDevice bluetoothDevice, UUID serviceUUID, BleStateChanged callback) throws Exception {
        this.bluetoothDevice = bluetoothDevice;
        this.callback = callback;
        // autoConnect is true, so the platform connects whenever the device becomes available
        // rather than making a single direct attempt. A null handle means the connection could not
        // be started at all.
        bluetoothGatt = bluetoothDevice.connectGatt(YHLibrary.getmContext(), true, createBluetoothGattCallback());
        if (bluetoothGatt == null) {
            throw new Exception("ble connect failed");
        }
        // serviceUUID is stored after connectGatt returns. It is first read in
        // onServicesDiscovered, which can only run after the link is up and discovery has
        // finished.
        this.serviceUUID = serviceUUID;

        //等待建立连接
        synchronized (lastLock) {
            try {
                // Waits at most 30000 ms, and a swallowed interrupt is treated like a timeout. A
                // failed connection status never notifies this lock, so then the caller hears of
                // it through callback.failed and this call waits out the full timeout.
                lastLock.wait(30 * 1000);
            } catch (InterruptedException e) {
            }
        }
        Log.d(TAG, "connect " + bleCentralSocket);
        // Success is judged only by whether discovery built the socket. A socket is therefore
        // returned even when the wait timed out after discovery but before the first write was
        // confirmed.
        if (bleCentralSocket != null) {
            return bleCentralSocket;
        } else {
            closed = true;
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            throw new Exception("ble connect timeout");
        }
    }

    private boolean isLinkUp(BluetoothGatt gatt) {
        BluetoothManager manager = (BluetoothManager) YHLibrary.getmContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return !closed && manager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    private BluetoothGattCallback createBluetoothGattCallback() {
        return new BluetoothGattCallback() {



            public boolean setCharacteristicNotification(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID charUUID, boolean enable) {
                Log.d(TAG, "setCharacteristicNotification(device=" + bluetoothDevice.getName() + bluetoothDevice.getAddress() + ", UUID=" + charUUID + ", enable=" + enable + " )");
                BluetoothGatt bluetoothGatt = BleCentral.this.bluetoothGatt;
                BluetoothGattCharacteristic bluetoothGattCharacteristic =
                        bluetoothGatt.getService(serviceUUID).getCharacteristic(charUUID);
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable);
                BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
                bluetoothGattDescriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

                Log.d(TAG, "onDescriptorWrite   " + status + "  " + new String(descriptor.getValue()));
                super.onDescriptorWrite(gatt, descriptor, status);
                lockFlag = true;
            }

            protected final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                int newState) {
                String address = "";
                if (gatt.getDevice() != null) {
                    address = gatt.getDevice().getAddress();
                }
                MMToast.showShort("onConnectionStateChange: " + address + "\t" + status + "\t"
                        + newState);
                Log.d(TAG, "onConnectionStateChange: " + address + "\t" + status + "\t"
                        + newState);

                // Any non-success status is reported and closes the handle, which releases the
                // GATT client and ends autoConnect; handling ends here without waking connect.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    if (callback != null) {
                        callback.failed(status);
                    }
                    gatt.close();
                    return;
                }

                // Discovery starts only once the link is up; its result arrives in
                // onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    YHLog.d(TAG, "newState=STATE_CONNECTED");
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    YHLog.d(TAG, "newState=STATE_DISCONNECTED");
                    // Releases the GATT client when the link drops; the handle kept in
                    // bluetoothGatt is not replaced afterwards.
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                Log.d(TAG, "onServicesDiscovered: " + status + "\n");
                if (status == gatt.GATT_SUCCESS) {
                    gattService = gatt.getService(serviceUUID);
                    // A missing service only shows a toast. No socket is built, so connect ends
                    // with its timeout exception.
                    if (gattService == null) {
                        MMToast.showShort("找不到服务");
                        return;
                    }

                    List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();

                    // Characteristics are ordered by the text form of their UUIDs, so the choice
                    // below does not depend on the order the platform reports them. For example,
                    // with UUIDs ending in 0001 and 0002, the 0001 one becomes the write
                    // characteristic and the 0002 one the read characteristic. The service must
                    // expose at least two characteristics, or list.get(1) throws.
                    Collections.sort(list, new Comparator<BluetoothGattCharacteristic>() {
                        @Override
                        public int compare(BluetoothGattCharacteristic lhs, BluetoothGattCharacteristic rhs) {
                            return lhs.getUuid().toString().compareTo(rhs.getUuid().toString());
                        }
                    });
                    readCharacteristic = list.get(1);
                    writeCharacteristic = list.get(0);

                    Log.d(TAG, "discover dataServiceUUID: " + serviceUUID.toString() + "\n" +
                            "gattService:" + gattService + "\n" +
                            " readCharacteristic:" + readCharacteristic.getUuid() + "\n" +
                            " writeCharacteristic:" + writeCharacteristic.getUuid());
                    // The socket is created before the initial write, so it already exists when
                    // notifications start arriving on the read characteristic.
                    bleCentralSocket = new BleCentralSocket(gatt, gattService, readCharacteristic,
                            writeCharacteristic);

                    //初始指令
                    setCharacteristicNotification(gatt.getDevice(), serviceUUID, readCharacteristic.getUuid(), true);
                    // Notification delivery for the read characteristic is enabled locally and
                    // on the peripheral's descriptor. The value set here is
                    // the first write, and its completion is the one that releases connect.
                    writeCharacteristic.setValue("1111111111111");
                    // Retries once per second, while the link is up and the platform refuses the
                    // write, for example while another GATT operation is pending. This blocks the
                    // callback thread until the write is accepted or the link is gone.
                    while (!bluetoothGatt.writeCharacteristic(writeCharacteristic)){
                        if (!isLinkUp(gatt)) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d(TAG, "discover setCharacteristicNotification uuid:" + readCharacteristic.getUuid());
                } else {
                    // On a failed discovery the link is dropped and the handle closed. No socket
                    // is built, so connect fails by timeout.
                    gatt.disconnect();
                    gatt.close();
                    YHLog.e(TAG, Log.getStackTraceString(new Exception("status is " + status)));
                }

            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Log.d(TAG, "onCharacteristicChanged " + characteristic.getUuid().toString() + "\n"
                        + new String(characteristic.getValue()) + "\n" + characteristic.getValue().length);
                // Each notification's bytes are appended to the socket's read queue in arrival
                // order.
                bleCentralSocket.onReadSuccess(characteristic.getValue());
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

                Log.d(TAG, "onCharWrite \n" +
                        "status:" + status + "\n" +
                        "gattService:" + gattService + "\n" +
                        gatt.getDevice().getName() + "\n" +
                        "write " + characteristic.getUuid().toString() + "\n -> " + new String(characteristic.getValue()));

                // The first success belongs to the initial write and wakes connect. Every later
                // success is reported to the socket, whose flush is waiting for it.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if(isFirst){
                        synchronized (lastLock){
                            lastLock.notify();
                        }
                        isFirst =false;
                    }else {
                        bleCentralSocket.onWriteFinish(true, characteristic);
                    }

                } else {
                    // A failed write drops and closes the connection without telling the socket,
                    // so a flush waiting on that write ends through its own 10 s timeout.
                    gatt.disconnect();
                    gatt.close();
                    YHLog.e(TAG, Log.getStackTraceString(new Exception("gattService is null")));
                }
            }

            private void requestConnection(){
                while (!lockFlag){
                    Log.d(TAG, "requestConnection: after:"+String.valueOf(lockFlag));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "requestConnection: before");
                writeCharacteristic.setValue("1111111111111");
                while (!lockFlag){
                    Log.d(TAG, "requestConnection: after:"+String.valueOf(lockFlag));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                while (!bluetoothGatt.writeCharacteristic(writeCharacteristic)){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Implemented by the caller of connect. status is the value the platform passed to
     * onConnectionStateChange whenever that value was not GATT_SUCCESS.
     */
    public interface BleStateChanged {

        public void failed(int status);

    }
}
