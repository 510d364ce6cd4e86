/*
 * Accepts Bluetooth clients over either an RFCOMM listening socket (start) or a BLE peripheral
 * (startBle), authenticates each one and keeps its message stream until it goes idle or the server
 * stops. Both start paths launch a PollingThread that accepts connections and wraps each in a
 * BtConnection. A ConnectionThread then reads the auth message, consults the IBtHandlerFactory and
 * registers a BtServerStream on success. A CheckAliveThread sweeps the registered streams every
 * three seconds and closes those idle for over ten minutes. PollingThread picks the transport by
 * whether bluetoothServerSocket is set.
 */
package com.nordenix.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.nordenix.library.bean.SocketHeader;
import com.nordenix.library.bean.SocketMessage;
import com.nordenix.library.ble.BlePeripheral;
import com.nordenix.library.ble.BlePeripheralSocket;
import com.nordenix.library.config.SocketConstant;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.utils.MMToast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BtServer {
    /**
     * Set only by startBle; PollingThread accepts from it when bluetoothServerSocket is null.
     */
    private BlePeripheral blePeripheral;
    private String TAG = "_btServer";
    private BluetoothServerSocket bluetoothServerSocket;

    private String serverName;
    private UUID uuid;
    /**
     * Shared by the connection, sweep and stop paths; every add, remove and clear happens under
     * its own monitor.
     */
    private final List<BtServerStream> streamList = new ArrayList<>();
    private IBtHandlerFactory btHandlerFactory;
    private boolean isAliving = false;
    private boolean isStarted = false;
    private Thread checkAliveThread;
    private Thread pollingThread;

    public BtServer(String serverName, UUID uuid) {
        this.serverName = serverName;
        this.uuid = uuid;
    }

    /**
     * Calling this again while started does nothing more than the rename and enable steps: it logs
     * and returns instead of opening a second socket.
     */
    public synchronized void start() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        adapter.setName(serverName);
        YHLog.d(TAG, "bluetooth address: " + adapter.getAddress());
        BtUtil.enable();
        if (isStarted) {
            YHLog.d(TAG, "此蓝牙服务器已经启动");
            return;
        }
        BtUtil.enableDiscoverability();
        // The insecure variant does not require an authenticated link key; clients find the
        // service through the uuid in the service record.
        this.bluetoothServerSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(serverName, uuid);
        isStarted = true;
        YHLog.d(TAG, "---------- start bluetoothServerSocket 开始监听 ----------");

        isAliving = true;
        checkAliveThread = new CheckAliveThread();
        pollingThread = new PollingThread();
        checkAliveThread.start();
        pollingThread.start();
    }

    /**
     * Unlike start(), a call while already started throws rather than returning;
     * bluetoothServerSocket is left untouched, so PollingThread uses the BLE branch only while
     * that field is null.
     */
    public void startBle() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        adapter.setName(serverName);
        YHLog.d(TAG, "startBle address:" + adapter.getAddress());
        BtUtil.enable();
        if (isStarted) {
            throw new Exception("此蓝牙服务器已经启动");
        }
        BtUtil.enableDiscoverability();
        this.blePeripheral = new BlePeripheral(uuid);
        blePeripheral.start();
        isStarted = true;
        MMToast.showShort("---------- start bleServerSocket 开始监听 ----------");
        YHLog.d(TAG, "---------- start bleServerSocket 开始监听 ----------");

        isAliving = true;
        checkAliveThread = new CheckAliveThread();
        pollingThread = new PollingThread();
        checkAliveThread.start();
        pollingThread.start();
    }

    /**
     * Closes every registered stream, then whichever listener exists; closing the RFCOMM socket
     * unblocks accept() with an exception, and PollingThread's handler then runs its own close.
     */
    public void stop() throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        isAliving = false;
        synchronized (streamList) {
            for (BtServerStream stream : streamList) {
                stream.close();
            }
            streamList.clear();
        }
        if (bluetoothServerSocket != null) {
            bluetoothServerSocket.close();
        }
        if (blePeripheral != null) {
            blePeripheral.close();
        }
        isStarted = false;
        BtUtil.disableDiscoverability();
    }

    public void setBtHandlerFactory(IBtHandlerFactory btHandlerFactory) {
        this.btHandlerFactory = btHandlerFactory;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Counts registered streams; streams whose loops ended carry lastReadMillis -1 and are skipped
     * by the sweep, so they stay counted until stop() clears the list.
     */
    public boolean hasConnection() {
        return streamList.size() > 0;
    }

    public boolean isStarted() {
        return isStarted;
    }

    class ConnectionThread extends Thread {


        private BtConnection btConnection;

        public ConnectionThread(BtConnection btConnection) {
            this.btConnection = btConnection;
        }

        @Override
        public void run() {
            try {
                YHLog.d(TAG, "------------- connectionThread start read auth");
                // message header is 13 bytes
                byte[] headerBuf = btConnection.safeRead(13);
                SocketHeader authHeader = new SocketHeader(headerBuf);
                YHLog.d(TAG, "------------- connectionThread get auth header" + authHeader.toString());
                // The first header's length field sizes the auth payload, so the first message on
                // each new connection is treated as the auth request.
                byte[] authContent = btConnection.safeRead(authHeader.getLength());
                YHLog.d(TAG, "------------- connectionThread get auth content" + new String(authContent));
                // A null btHandler in the factory's result rejects the client, but the response
                // bytes are still written back before the connection closes.
                IBtHandlerFactory.AuthResult authResult = btHandlerFactory.createBtHandler(authContent);
                byte[] retBuf = authResult.response;
                BtServerStream.IBtHandler btHandler = authResult.btHandler;
                // The reply gets a fresh msgId, the Send message type and retBuf as body, so
                // retBuf has to be non-null.
                btConnection.safeWrite(new SocketMessage(btConnection.getMsgId(), retBuf.length, SocketConstant.MessageType.Send.value, retBuf).getBytes());
                if (btHandler != null) {
                    // The stream's threads start in its constructor and the handler is attached
                    // only after listing, so data arriving in between is read and dropped.
                    BtServerStream btServerStream = new BtServerStream(btConnection);
                    synchronized (streamList) {
                        streamList.add(btServerStream);
                    }
                    btServerStream.setBtHandler(btHandler);
                } else {
                    btConnection.close();
                }
            } catch (Exception e) {
                YHLog.printThrowable(e);
                try {
                    btConnection.close();
                } catch (Exception ex) {
                    YHLog.printThrowable(ex);
                }
            }
        }
    }

    private class CheckAliveThread extends Thread {

        @Override
        public void run() {
            while (isAliving) {
                synchronized (streamList) {
                    Iterator<BtServerStream> ite = streamList.iterator();
                    while (ite.hasNext()) {
                        BtServerStream stream = ite.next();
                        // -1 marks a stream whose read or write loop has finished; such streams
                        // are skipped by the idle check and left in the list.
                        if (stream.getLastReadMillis() != -1) {
                            // The limit is 10 * 60 * 1000 = 600000 ms: a stream last read 601 s
                            // ago is closed and removed, while one read 599 s ago stays.
                            if (System.currentTimeMillis() - stream.getLastReadMillis() > 10 * 60 * 1000) {
                                try {
                                    stream.close();
                                    // Removal goes through the iterator to avoid modifying the
                                    // list behind the loop; if close() throws, the stream is
                                    // retried next sweep.
                                    ite.remove();
                                } catch (Exception e) {
                                    YHLog.printThrowable(e);
                                }
                            }
                        }
                    }
                }
                try {
                    // With a 3000 ms sweep, an idle stream is closed at most about three seconds
                    // after passing the limit.
                    sleep(3000);
                } catch (InterruptedException e) {
                    YHLog.printThrowable(e);
                }
            }
        }
    }

    class PollingThread extends Thread {

        @Override
        public void run() {
            while (isAliving) {
                try {
                    // A set RFCOMM server socket takes priority; otherwise the BLE peripheral is
                    // asked for the next client.
                    if (bluetoothServerSocket != null) {
                        YHLog.d(TAG, "---------- begin accept ");
                        BluetoothSocket newSkt = bluetoothServerSocket.accept();
                        YHLog.d(TAG, "---------- run socket create " + newSkt);
                        BtConnection btConnection = new BtConnection(newSkt);
                        ConnectionThread connectionThread = new ConnectionThread(btConnection);
                        connectionThread.start();
                    } else {
                        // Both socket kinds are wrapped in BtConnection, so the handshake and
                        // stream code is the same for RFCOMM and BLE clients.
                        BlePeripheralSocket newSkt = blePeripheral.accept();
                        YHLog.d(TAG, "---------- run socket create " + newSkt);
                        BtConnection btConnection = new BtConnection(newSkt);
                        ConnectionThread connectionThread = new ConnectionThread(btConnection);
                        connectionThread.start();
                        YHLog.d(TAG, "---------- ConnectionThread start " + newSkt);
                    }
                } catch (Exception e) {
                    YHLog.printThrowable(e);
                    // Any accept error closes both listeners and clears isAliving and isStarted,
                    // ending this loop and the sweep; a new start call is then needed.
                    close();
                }
            }
        }

        private void close() {
            try {
                if (bluetoothServerSocket != null) {
                    bluetoothServerSocket.close();
                }
                if (blePeripheral != null) {
                    blePeripheral.close();
                }
                isAliving = false;
                isStarted = false;
            } catch (IOException e) {
                YHLog.printThrowable(e);
            }
        }

    }
}
