/*
 * Runs the same connection flow as BleCentral, but starts from a device address with a direct
 * connection attempt and reports every outcome back to the waiting connect call. connect blocks on
 * lastLock until discovery finishes, the connection fails or close is called. It then returns the
 * socket built during discovery or throws. Every write completion, including the initial one, is
 * forwarded to the socket, and failures on the link close it. close tears down both the socket and
 * the GATT client and also releases a pending connect.
 */
package com.nordenix.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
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
public class BleCentralNew {

    private String TAG = "_BleCentral";

    BluetoothGatt bluetoothGatt;

    private volatile BluetoothGattService gattService;

    private UUID serviceUUID;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * In seconds; connect multiplies it by 1000 for Object.wait, so 30 gives a 30000 ms limit.
     */
    public static final int CONNECT_TIMEOUT = 30;       // s

    /**
     * Built by onServicesDiscovered. connect reads it after waking to choose between returning and
     * throwing.
     */
    private BleCentralSocket bleCentralSocket = null;

    /**
     * Notified on a failed connection status, at the end of successful discovery and by close, so
     * connect usually wakes on the outcome instead of only on timeout.
     */
    private final Object lastLock = new Object();

    /**
     * 连接蓝牙外设，在其中阻塞并等待连接完成或超时
     */
    public BleCentralSocket connect(String deviceAddress, UUID serviceUUID) throws Exception {
        // getRemoteDevice resolves the address string. autoConnect false makes this a single
        // direct attempt to that device.
        bluetoothGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
                .connectGatt(YHLibrary.getmContext(), false, createBluetoothGattCallback());
        if (bluetoothGatt == null) {
            throw new Exception("ble connect failed");
        }
        this.serviceUUID = serviceUUID;

        //等待建立连接
        synchronized (lastLock) {
            try {
                // Interrupts are swallowed and handled like a timeout. Which event woke the wait
                // is decided only from bleCentralSocket below.
                lastLock.wait(CONNECT_TIMEOUT * 1000);
            } catch (InterruptedException e) {
            }
        }
        Log.d(TAG, "connect " + bleCentralSocket);

        // A null socket covers timeout, failed connection state, missing service and failed
        // discovery alike, all with the same message.
        if (bleCentralSocket == null) {
            throw new Exception("ble connect failed");
        }
        return bleCentralSocket;
    }

    public void close() {
        // Waking connect first lets a caller still blocked in it return immediately instead of
        // waiting out the timeout.
        synchronized (lastLock) {
            lastLock.notify();
        }
        if (bleCentralSocket != null) {
            bleCentralSocket.close();
        }
        YHLog.d("BtT", "disconnect");
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
    }

    private BluetoothGattCallback createBluetoothGattCallback() {
        return new BluetoothGattCallback() {

            public boolean setCharacteristicNotification(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID charUUID, boolean enable) {
                Log.d(TAG, "setCharacteristicNotification(device=" + bluetoothDevice.getName() + bluetoothDevice.getAddress() + ", UUID=" + charUUID + ", enable=" + enable + " )");

                BluetoothGatt bluetoothGatt = BleCentralNew.this.bluetoothGatt;

                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGatt.getService(serviceUUID).getCharacteristic(charUUID);
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable);

                BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(
                        CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
                bluetoothGattDescriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

                return bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
            }

            protected final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                String address = "";
                if (gatt.getDevice() != null) {
                    address = gatt.getDevice().getAddress();
                }
                Log.d(TAG, "onConnectionStateChange: " + address + "\t" + status + "\t" + newState);
                // A non-success status wakes connect. When this happens before discovery, no
                // socket exists yet, so connect throws.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    if (bleCentralSocket != null) {
                        bleCentralSocket.close();
                    }
                    synchronized (lastLock) {
                        lastLock.notify();
                    }
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.d(TAG, "newState=STATE_CONNECTED");
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d(TAG, "newState=STATE_DISCONNECTED");
                    // On disconnect the socket is closed, so a running flush stops retrying
                    // refused writes. The socket is absent if discovery never completed, hence the
                    // null check.
                    if (bleCentralSocket != null) {
                        bleCentralSocket.close();
                    }
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.d(TAG, "onServicesDiscovered: " + status + "\n");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gattService = gatt.getService(serviceUUID);
                    // Returns without notifying, so connect waits its full timeout and then
                    // throws.
                    if (gattService == null) {
                        MMToast.showShort("找不到服务");
                        return;
                    }

                    List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();

                    // Uses the same ordering rule as BleCentral: the characteristic with the
                    // lowest UUID text is used for writing and the next one for reading. At least
                    // two characteristics are required.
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
                    bleCentralSocket = new BleCentralSocket(gatt, gattService, readCharacteristic,
                            writeCharacteristic);

                    //初始指令
                    setCharacteristicNotification(gatt.getDevice(), serviceUUID, readCharacteristic.getUuid(), true);
                    // This first write's completion also reaches onWriteFinish through
                    // onCharacteristicWrite.
                    writeCharacteristic.setValue("1111111111111");
                    int retry = 10;
                    // Up to 10 attempts 300 ms apart, about 3 s in all. An interrupted sleep does
                    // not use up an attempt.
                    while (retry > 0 && !bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
                        try {
                            Thread.sleep(300);
                            retry--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // When every attempt was refused, the socket is closed but stays assigned.
                    // connect still returns it, and later flushes see it as closed.
                    if (retry <= 0) {
                        bleCentralSocket.close();
                    }
                    // Wakes connect whether or not the initial write was accepted.
                    synchronized (lastLock) {
                        lastLock.notify();
                    }
                } else {
                    // A failed discovery status does not wake connect, which waits out its timeout
                    // unless close is called.
                    if (bleCentralSocket != null)
                        bleCentralSocket.close();
                    YHLog.e(TAG, Log.getStackTraceString(new Exception("status is " + status)));
                }

            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.d(TAG, "onCharacteristicChanged " + new String(characteristic.getValue()));
                // Notification bytes are appended to the socket's read queue in arrival order.
                bleCentralSocket.onReadSuccess(characteristic.getValue());
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // Every completion is passed on, including the one for the initial write. flush
                // accepts only a result whose value matches the block it sent. A failed status
                // also closes the socket.
                bleCentralSocket.onWriteFinish(status == BluetoothGatt.GATT_SUCCESS, characteristic);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    bleCentralSocket.close();
                }
            }
        };
    }

}
