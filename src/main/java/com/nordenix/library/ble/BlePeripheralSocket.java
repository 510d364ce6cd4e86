/*
 * Turns one central's GATT link into a byte stream. Bytes the central writes arrive through
 * onWriteRequest into readBufferQueue and are handed out by read(). Bytes passed to write() go
 * into writeBufferQueue, and flush() sends them to the central as changes of writeCharacteristic.
 * The disconnection flag, set by BlePeripheral when the link drops, lets read() report end of
 * stream.
 */
package com.nordenix.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@TargetApi(18)
public class BlePeripheralSocket implements IBleSocket {

    private BluetoothDevice bluetoothDevice;

    private BluetoothGattServer gattServer;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Volatile because the GATT callback sets it while a reader thread checks it inside read().
     */
    private volatile boolean isDisconnection = false;
    private LinkedBlockingQueue<Byte> writeBufferQueue = new LinkedBlockingQueue<>();
    /**
     * Final because read() also locks on it.
     */
    private final LinkedBlockingQueue<Byte> readBufferQueue = new LinkedBlockingQueue<>();

    private BleOutputStream outputStream;
    private BleInputStream inputStream;

    private String TAG = "_blePeripheralSocket";

    public BlePeripheralSocket(BluetoothDevice device, BluetoothGattServer gattServer, BluetoothGattCharacteristic writeCharacteristic) {
        this.bluetoothDevice = device;
        this.gattServer = gattServer;
        this.writeCharacteristic = writeCharacteristic;
        this.inputStream = new BleInputStream(this);
        this.outputStream = new BleOutputStream(this);

    }

    @Override
    public void write(byte[] buff, int offset, int length) throws IOException {

        Log.d(TAG, "write : buffer length:" + buff.length+" buffer val:" + new String(buff));
        for (int i = offset; i < offset + length; i++) {
            writeBufferQueue.add(buff[i]);
        }
        this.flush();
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        if(buff != null){
            Log.d(TAG, "read : buffer length:" + buff.length + " buffer val:" + new String(buff));
        }
        // Keeps two concurrent readers from interleaving bytes taken from the queue.
        synchronized (readBufferQueue) {
            int count = 0;
            for (int i = offset; i < offset + length; i++) {
                try {
                    Byte aByte = count == 0 ? readBufferQueue.poll(20, TimeUnit.SECONDS) : readBufferQueue.poll();
                    if (aByte != null) {
                        buff[i] = aByte;
                        count += 1;
                    } else {
                        if (count == 0 && isDisconnection) {
                            return -1;
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    throw new IOException();
                }
            }
            return count;
        }
    }

    /**
     * Bytes are queued in arrival order before the response is sent; a null value gets neither.
     */
    void onWriteRequest(BluetoothDevice device, int requestId, int offset,
                        byte[] value) {
        if (value != null) {
            for (byte aValue : value) {
                readBufferQueue.add(aValue);
            }
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);

        }
    }

    @Override
    public synchronized void close() {
        if (!isDisconnection) {
            gattServer.cancelConnection(bluetoothDevice);
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        Log.d(TAG,"Begin flush...");
        // queued bytes are sent as notifications of at most 20 bytes each
        int MAX_LEN = 20;
        while (writeBufferQueue.size() > 0) {

            if (writeBufferQueue.size() > MAX_LEN) {
                byte[] currentBuffer = new byte[MAX_LEN];
                for (int i = 0; i < MAX_LEN; i++) {
                    try {
                        currentBuffer[i] = writeBufferQueue.take();
                    } catch (InterruptedException e) {
                        throw new IOException(e.getMessage());
                    }

                }
                writeCharacteristic.setValue(currentBuffer);
            } else {
                byte[] currentBuffer = new byte[writeBufferQueue.size()];
                for (int i = 0; i < currentBuffer.length; i++) {
                    try {
                        currentBuffer[i] = writeBufferQueue.take();
                    } catch (InterruptedException e) {
                        throw new IOException(e.getMessage());
                    }
                }
                writeCharacteristic.setValue(currentBuffer);
            }
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // Each chunk is tried up to 10 times, 300 ms apart; passing true asks for
            // confirmation, which makes it an indication.
            int mTime = 10;
            while (mTime > 0) {
                if (gattServer.notifyCharacteristicChanged(bluetoothDevice, writeCharacteristic, true)) {
                    break;
                } else {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        throw new IOException(e.getMessage());
                    }

                }
                mTime--;
            }

            // mTime reaches 0 only when all 10 attempts failed; a success breaks out with mTime
            // still positive.
            if (mTime <= 0) {
                throw new IOException("writeCharacteristic timeout");
            }
        }
        Log.d(TAG,"End flush...");
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public synchronized void setDisconnection(boolean disconnection) {
        isDisconnection = disconnection;
    }

    public synchronized boolean isDisconnection() {
        return isDisconnection;
    }
}
