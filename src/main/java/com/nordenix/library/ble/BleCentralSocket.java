/*
 * Turns a pair of GATT characteristics into a byte stream. write queues outgoing bytes and flush
 * sends them in blocks of at most 20 bytes. Each block waits for the write-completion result that
 * the connection class delivers through onWriteFinish. Incoming notification bytes arrive through
 * onReadSuccess into a second queue, which read drains, waiting only for the first byte. The
 * stream objects built in the constructor route back to these methods.
 */
package com.nordenix.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙通讯通道，定义数据发送的过程。</p>
 * <p/>
 * 由 BleCentral 持有 </p>
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleCentralSocket implements IBleSocket {

    private String TAG = "BleCentralSocket";

    private BluetoothGatt bluetoothGatt;

    private BluetoothGattService bluetoothGattService;

    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Set by close and checked by flush's retry loop; nothing ever resets it.
     */
    private boolean closed = false;

    final LinkedBlockingQueue<Byte> writeBufferQueue = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<Byte> readBufferQueue = new LinkedBlockingQueue<>();

    /**
     * Guards lastWriteCharacteristic and lastSuccess; flush waits on it and onWriteFinish notifies
     * it.
     */
    final Object writeSuccessLock = new Object();

    /**
     * Holds the most recent write completion until flush checks it.
     */
    BluetoothGattCharacteristic lastWriteCharacteristic = null;
    boolean lastSuccess = false;

    private BleInputStream inputStream;
    private BleOutputStream outputStream;

    public BleCentralSocket(BluetoothGatt bluetoothGatt, BluetoothGattService bluetoothGattService,
                            BluetoothGattCharacteristic readCharacteristic,
                            BluetoothGattCharacteristic writeCharacteristic) {
        this.bluetoothGatt = bluetoothGatt;
        this.bluetoothGattService = bluetoothGattService;
        this.readCharacteristic = readCharacteristic;
        this.writeCharacteristic = writeCharacteristic;

        this.inputStream = new BleInputStream(this);
        this.outputStream = new BleOutputStream(this);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Holding the queue lock while adding keeps one call's bytes contiguous when several
        // threads call write at once.
        synchronized (writeBufferQueue) {
            for (int i = offset; i < offset + length; i++) {
                writeBufferQueue.add(buffer[i]);
            }
        }

        // Each write is sent at once, so write returns only after flush has drained the queue or
        // thrown.
        flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = 0;
        synchronized (readBufferQueue) {
            int n = offset;
            // Only the first byte waits, up to 20 s; after it only bytes already queued are taken.
            // For example, asking for 10 bytes when 4 are queued returns 4 at once; with nothing
            // queued it returns 0 after 20 s, or -1 once the socket is closed.
            while (n < offset + length) {
                Byte ch = null;
                try {
                    ch = result == 0 ? readBufferQueue.poll(20, TimeUnit.SECONDS) : readBufferQueue.poll();
                    if (ch != null) {
                        buffer[n] = ch;
                        n++;
                        result++;
                    } else {
                        if (result == 0 && closed) {
                            return -1;
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    throw new IOException();
                }
            }
        }
        return result;
    }

    @Override
    public void close() {
        // The flag is set before the GATT client closes, so a flush retrying a refused write stops
        // at its next attempt.
        closed = true;
        bluetoothGatt.close();
    }

    /**
     * 发送所有输出管道的数据
     * <p/>
     * Ble不能直接传输大数据，需要分块发送。此方法负责切分数据 并等待 Characteristic值改变后 发送下一个数据包 的逻辑
     */
    @Override
    public synchronized void flush() throws IOException {
        Log.d(TAG, "Begin flush...");

        while (writeBufferQueue.size() > 0) {
            int blockSize;
            // Blocks are capped at 20 bytes, so 45 queued bytes go out as blocks of 20, 20 and 5.
            if (writeBufferQueue.size() > 20) {
                blockSize = 20;
            } else {
                blockSize = writeBufferQueue.size();
            }

            //取出准备发送的数据
            byte[] buffer = new byte[blockSize];
            for (int i = 0; i < blockSize; ) {
                try {
                    buffer[i] = writeBufferQueue.take();
                    i++;
                } catch (InterruptedException e) {
                    throw new IOException(e.getMessage());
                }
            }

            writeCharacteristic.setValue(buffer);
            // The default write type requests a response from the peripheral, so
            // onCharacteristicWrite reports each block.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            //开始发送
            boolean writeResult = false;
            synchronized (writeSuccessLock) {
                lastWriteCharacteristic = null;
                lastSuccess = false;
            }
            //尝试写入，若GATT忙碌，循环尝试，超时时间为6s
            int time = 20;
            // Up to 20 attempts 300 ms apart, about 6 s, while the platform refuses the write. A
            // closed socket leaves the loop with attempts left, so no timeout is thrown and the
            // feedback check below decides the outcome.
            while (time > 0 && !bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
                if (closed) {
                    break;
                }
                try {
                    Thread.sleep(300);
                    time--;
                } catch (InterruptedException e) {
                    throw new IOException(e.getMessage());
                }
            }

            if (time <= 0) {
                throw new IOException("writeCharacteristic timeout");
            }

            //等待反馈数据
            synchronized (writeSuccessLock) {
                try {
                    // Waits up to 10 s unless this block's completion has already been stored. The
                    // check reads the stored result rather than relying on the wake-up.
                    if (lastWriteCharacteristic == null) {
                        writeSuccessLock.wait(10 * 1000);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e.getMessage());
                }

                // The block counts as sent only if the last completion succeeded and carried the
                // same bytes. Otherwise the stored result is cleared, so it cannot satisfy a later
                // block.
                if (lastSuccess &&
                        lastWriteCharacteristic != null &&
                        Arrays.equals(lastWriteCharacteristic.getValue(), writeCharacteristic.getValue())) {
                    writeResult = true;
                } else {
                    writeResult = false;
                    lastWriteCharacteristic = null;
                }
            }

            if (!writeResult) {
                throw new IOException("writeCharacteristic feedback is invalid");
            }
        }

        Log.d(TAG, "End flush...");
    }


    /**
     * Called from onCharacteristicWrite in the connection classes; stores the latest completion
     * and wakes the flush waiting on it.
     */
    void onWriteFinish(boolean success, BluetoothGattCharacteristic characteristic) {
        synchronized (writeSuccessLock) {
            this.lastWriteCharacteristic = characteristic;
            this.lastSuccess = success;
            writeSuccessLock.notify();
        }
    }

    void onReadSuccess(byte[] buffer) {
        // A null value is ignored. Bytes go onto an unbounded queue, so put does not block here.
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                try {
                    readBufferQueue.put(buffer[i]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

}
