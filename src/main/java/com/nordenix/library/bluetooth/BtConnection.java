/*
 * Wraps one Bluetooth link, either a classic RFCOMM socket or a BLE socket from BleCentralNew,
 * behind a pair of data streams. A constructor or a connect method must set up these streams
 * before any read or write. Outgoing messages are written as a header and then the body. Incoming
 * data is read by safeRead in exact byte counts of at most 1 MiB. auth runs a one-shot request and
 * reply on the raw streams. getMsgId hands out ids from one counter shared by all users of the
 * connection.
 */
package com.nordenix.library.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.nordenix.library.bean.SocketHeader;
import com.nordenix.library.bean.SocketMessage;
import com.nordenix.library.ble.BleCentral;
import com.nordenix.library.ble.BleCentralNew;
import com.nordenix.library.ble.IBleSocket;
import com.nordenix.library.config.SocketConstant;
import com.nordenix.library.log.YHLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 用于建立蓝牙连接
 */
public class BtConnection {

    /**
     * With this constructor both streams stay null until connect or connectBle is called.
     */
    public BtConnection() {
    }

    public BtConnection(BluetoothSocket btSocket) throws IOException {
        this.btSocket = btSocket;
        dataInputStream = new DataInputStream(btSocket.getInputStream());
        dataOutputStream = new DataOutputStream(btSocket.getOutputStream());
    }

    public BtConnection(IBleSocket bleSocket) {
        this.bleSocket = bleSocket;
        dataInputStream = new DataInputStream(bleSocket.getInputStream());
        dataOutputStream = new DataOutputStream(bleSocket.getOutputStream());
    }

    private String TAG = "_btConnection";

    /**
     * Counter for outgoing message ids; it starts at 0 and goes up by one with each getMsgId call.
     */
    private long msgId = 0;

    private BluetoothSocket btSocket;

    private BleCentralNew bleCentral;

    private IBleSocket bleSocket;

    private DataInputStream dataInputStream;

    private DataOutputStream dataOutputStream;

    @TargetApi(18)
    public void connectBle(String address, final UUID uuid, BleCentral.BleStateChanged l) throws Exception {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice throws IllegalArgumentException when the address is malformed.
        BluetoothDevice device = ba.getRemoteDevice(address);
        connectBle(device, uuid, l);
    }

    @TargetApi(18)
    public void connectBle(BluetoothDevice device, final UUID uuid, BleCentral.BleStateChanged l) throws Exception {
        bleCentral = new BleCentralNew();
        bleSocket = bleCentral.connect(device.getAddress(), uuid);
        dataInputStream = new DataInputStream(bleSocket.getInputStream());
        dataOutputStream = new DataOutputStream(bleSocket.getOutputStream());
    }

    /**
     * 根据mac地址、uuid配置蓝牙socket
     */
    public void connect(String adress, UUID serverUUID) throws IOException {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = ba.getRemoteDevice(adress);

        connect(device, serverUUID);
    }

    /**
     * 根据bluetoothDevice、uuid配置蓝牙socket
     */
    public void connect(BluetoothDevice device, UUID serverUUID) throws IOException {
        // A null device returns quietly and leaves the streams unset.
        if (device != null) {
            Log.d(TAG, "--------- connect address: " + device.getAddress());
            // An insecure RFCOMM socket does not require an authenticated link key.
            btSocket = device.createInsecureRfcommSocketToServiceRecord(serverUUID);
            if (btSocket != null) {
                if (Build.VERSION.SDK_INT >= 14) {
                    Log.d(TAG, "--------- connect isConnected: " + btSocket.isConnected());
                }
                // Blocks until the link is up or throws IOException; the streams are taken only
                // after that.
                btSocket.connect();
                Log.d(TAG, "--------- connect success");
                dataInputStream = new DataInputStream(btSocket.getInputStream());
                dataOutputStream = new DataOutputStream(btSocket.getOutputStream());
            }
        }
    }


    public interface IOnAuthComplete {
        public boolean auth(BtResult reqResult);
    }

    /**
     * 发送认证信息
     *
     * @throws Exception
     */
    public void auth(byte[] message, final IOnAuthComplete callback) throws Exception {
        // The request goes out as a Send frame with a fresh id, and a helper thread then reads the
        // reply straight from the input stream.
        writeMsg(message);
        final BtResult btResult = new BtResult();
        btResult.setBtStatus(BtResult.BtStatus.BT_ERROR);
        final SocketHeader socketHeader = new SocketHeader();
        // The helper reads one frame, a 13-byte header and then a body of the header's length. On
        // success it stores the body and notifies this connection's monitor.
        new Thread() {
            @Override
            public void run() {
                try {
                    byte[] buf = safeRead(13);
                    socketHeader.setBuffer(buf);
                    YHLog.d(TAG, "read header success:" + socketHeader.toString());
                    byte[] b = safeRead(socketHeader.getLength());
                    YHLog.d(TAG, "read content success:" + new String(b));
                    btResult.setBtStatus(BtResult.BtStatus.BT_OK);
                    btResult.setMsg(b);
                    synchronized (BtConnection.this) {
                        BtConnection.this.notify();
                    }
                } catch (Exception e) {
                    YHLog.e(TAG, e.getMessage());
                }
            }
        }.start();
        // The wait ends on the helper's notify or after 20000 ms; the outcome is judged only from
        // btResult's status.
        synchronized (BtConnection.this) {
            BtConnection.this.wait(20 * 1000);
        }
        // 此处要boolean回调
        if (btResult.getBtStatus() == BtResult.BtStatus.BT_ERROR || !callback.auth(btResult)) {
            // callback.auth runs only when a reply was read. On either kind of failure the link is
            // closed before the exception is thrown.
            close();
            throw new Exception("auth failed");
        }
    }

    public void safeWrite(byte[] b) throws IOException {
        dataOutputStream.write(b, 0, b.length);
    }

    public void writeMsg(SocketMessage sendMessage) throws IOException {
        Log.d(TAG, "write head : " + sendMessage.getSocketHeader().toString());
        // The header goes first and the body second, as two separate writes.
        safeWrite(sendMessage.getSocketHeader().getBytes());
        Log.d(TAG, "start write body : " + new String(sendMessage.getContent()));
        safeWrite(sendMessage.getContent());
        Log.d(TAG, "finish write body : " + new String(sendMessage.getContent()));
    }

    public void writeMsg(byte[] content) throws IOException {
        // Builds a Send header from a fresh id and the payload length, for callers that have only
        // a payload.
        SocketHeader socketHeader = new SocketHeader(getMsgId(), content.length, SocketConstant.MessageType.Send.value);
        Log.d(TAG, "write head : " + socketHeader.toString());
        safeWrite(socketHeader.getBytes());
        Log.d(TAG, "start write body : " + new String(content));
        safeWrite(content);
        Log.d(TAG, "finish write body : " + new String(content));
    }

    /**
     * 1024 * 1024 = 1048576 bytes. A larger requested length closes the input stream and fails
     * before any buffer is allocated.
     */
    private static final int MAX_RECV_SIZE = 1024 * 1024;

    public byte[] safeRead(final int length) throws Exception {
        if (length > MAX_RECV_SIZE) {
            dataInputStream.close();
            throw new Exception("invalid read length " + length + ", socket closed");
        }

        int numRead = 0;
        byte[] b = new byte[length];

        int step = 0;

        // read may return fewer bytes than asked, so this loops. Example: length 13 read as 8 and
        // then 5 fills b[0..7] and then b[8..12].
        while (numRead < length) {
            step = dataInputStream.read(b, numRead, length - numRead);
            // -1 means end of stream, and a return of 0 is also treated as a closed socket.
            if (step < 0) {
                throw new IOException();
            } else if (step == 0) {
                throw new Exception("socket closed");
            }
            numRead += step;
        }

        return b;
    }


    public void close() throws IOException {
        // Logs the caller's stack trace without throwing, which shows who closed the connection.
        RuntimeException runtimeException = new RuntimeException();
        runtimeException.fillInStackTrace();
        Log.e(TAG, "info", runtimeException);
        YHLog.d(TAG, "close connection");
        // Closes whichever links were set; the data streams are not closed here directly.
        if (btSocket != null) {
            btSocket.close();
        }
        if (bleCentral != null) {
            bleCentral.close();
        }
        if (bleSocket != null) {
            bleSocket.close();
        }
    }

    /**
     * Synchronized so concurrent callers never get the same id; it returns the current value and
     * then increments it.
     */
    public synchronized long getMsgId() {
        return msgId++;
    }

    public BluetoothSocket getBtSocket() {
        return this.btSocket;
    }
}
