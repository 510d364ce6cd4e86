/*
 * Runs the device as the accepting side, either over a classic RFCOMM server socket (start) or as
 * a BLE peripheral (startBle). Both paths start a polling thread that accepts peers one at a time,
 * plus a watchdog thread. Each accepted socket is wrapped in a BtConnection and handed to a
 * ConnectionThread, which runs the auth exchange through the handler factory and, on success, adds
 * a BtServerStream to streamList. The watchdog closes streams idle for longer than
 * MAX_READ_INTERVAL, and stop closes every stream and the listening endpoint.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BlePeripheralServer {
    private String TAG = "_btServer";
    private BluetoothServerSocket bluetoothServerSocket;

    private BlePeripheral blePeripheral;

    private String serverName;
    private UUID uuid;
    /**
     * 30 * 1000 gives 30000 ms of allowed silence per stream.
     */
    private final long MAX_READ_INTERVAL = 30 * 1000;

    /**
     * Holds only authenticated streams; the worker threads and stop synchronize on the list itself
     * when they touch it.
     */
    private List<BtServerStream> streamList = new ArrayList<>();

    private IBtHandlerFactory btHandlerFactory;

    private Thread pollingThread;
    private Thread checkAliveThread;
    /**
     * isAliving drives the worker loops, while isStarted reports state and blocks a second start;
     * an accept failure clears both.
     */
    private boolean isAliving = false;

    private boolean isStarted = false;


    public BlePeripheralServer(String name, UUID uuid) {
        this.serverName = name;
        this.uuid = uuid;
    }


    /**
     * Only the first call opens the RFCOMM listener and starts the threads; later calls just log.
     * Because the socket is then non-null, PollingThread accepts on it.
     */
    public synchronized void start() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        adapter.setName(serverName);
        YHLog.d(TAG, "bluetooth address: " + adapter.getAddress());
        BtUtil.enable();
        BtUtil.enableDiscoverability();

        if (isStarted) {
            YHLog.d(TAG, "此蓝牙服务器已经启动");
        } else {
            bluetoothServerSocket = adapter.listenUsingInsecureRfcommWithServiceRecord
                    (serverName, uuid);
            YHLog.d(TAG, "---------- start bluetoothServerSocket 开始监听 ----------");
            isAliving = true;
            checkAliveThread = new CheckAliveThread();
            pollingThread = new PollingThread();
            checkAliveThread.start();
            pollingThread.start();

            isStarted = true;
        }
    }

    /**
     * Starts a BLE peripheral instead of an RFCOMM socket. bluetoothServerSocket stays null unless
     * start was called, which sends PollingThread to blePeripheral.accept. Unlike start, this
     * method is not synchronized.
     */
    public void startBle() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        adapter.setName(serverName);
        YHLog.d(TAG, "startBle address:" + adapter.getAddress());

        if (isStarted) {
            YHLog.d(TAG, "此蓝牙服务器已经启动");
            return;
        } else {
            BtUtil.enable();
            BtUtil.enableDiscoverability();
            blePeripheral = new BlePeripheral(uuid);
            blePeripheral.start();
        }
        MMToast.showShort("---------- start bleServerSocket 开始监听 ----------");
        YHLog.d(TAG, "---------- start bleServerSocket 开始监听 ----------");
        isAliving = true;
        checkAliveThread = new CheckAliveThread();
        pollingThread = new PollingThread();
        checkAliveThread.start();
        pollingThread.start();

        isStarted = true;

    }

    /**
     * Does nothing until startBle has created the peripheral.
     */
    public void stopAdvertise() {
        if (blePeripheral != null) {
            blePeripheral.stopAdvertise();
        }

    }


    /**
     * Does nothing until startBle has created the peripheral.
     */
    public void startAdvertise() {
        if (blePeripheral != null) {
            blePeripheral.startAdvertiser();
        }
    }

    private class CheckAliveThread extends Thread {
        public void run() {
            while (isAliving) {
                synchronized (streamList) {
                for (Iterator<BtServerStream> iterator = streamList.iterator(); iterator.hasNext(); ) {
                    BtServerStream stream = iterator.next();
                    // an implausibly old last-read time is reset instead of timing the stream out
                    if (System.currentTimeMillis() - stream.getLastReadMillis() > 10000000000L) {
                        stream.setLastReadMillis(System.currentTimeMillis());
                    }
                    // For example, a stream last read 31000 ms ago exceeds 30000 and is closed. It
                    // is removed only if close succeeds; otherwise it is retried on the next
                    // 3-second pass.
                    if (System.currentTimeMillis() - stream.getLastReadMillis() > MAX_READ_INTERVAL) {
                        try {
                            stream.close();
                            iterator.remove();
                        } catch (Exception e) {
                            YHLog.printThrowable(e);
                        }
                    }
                }
                }

                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    YHLog.printThrowable(e);
                }
            }
        }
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
                // Reads a 13-byte header and then exactly its length in body bytes; unlike the
                // central side, no type-0 headers are skipped.
                byte[] bytes = btConnection.safeRead(13);
                SocketHeader header = new SocketHeader(bytes);
                YHLog.d(TAG, "------------- connectionThread get auth header" + header.toString());
                bytes = btConnection.safeRead(header.getLength());
                YHLog.d(TAG, "------------- connectionThread get auth content" + new String(bytes));

                IBtHandlerFactory.AuthResult authResult = btHandlerFactory.createBtHandler(bytes);

                byte[] responseBytes = authResult.response;

                BtServerStream.IBtHandler handler = authResult.btHandler;
                SocketMessage authResponse = new SocketMessage(btConnection.getMsgId(), responseBytes.length,
                        SocketConstant.MessageType.Send.value, responseBytes);
                // The reply is sent before the handler is checked, so a rejected peer still
                // receives it before being closed.
                btConnection.safeWrite(authResponse.getBytes());
                if (handler != null) {
                    BtServerStream stream = new BtServerStream(btConnection);
                    // The stream joins streamList, and with it the idle check, before its handler
                    // is set.
                    synchronized (streamList) {
                        streamList.add(stream);
                    }
                    stream.setBtHandler(handler);
                } else {
                    YHLog.d(TAG, "btHandler is null");
                    btConnection.close();
                }
            } catch (Exception e) {
                YHLog.printThrowable(e);
                try {
                    btConnection.close();
                } catch (Exception ce) {
                    YHLog.printThrowable(ce);
                }
            }
        }
    }

    class PollingThread extends Thread {
        public void run() {
            while (isAliving) {
                try {
                    // A non-null server socket means start was used; otherwise the peripheral
                    // created by startBle is used.
                    if (bluetoothServerSocket != null) {
                        YHLog.d(TAG, "---------- begin accept ");
                        BluetoothSocket bluetoothSocket = bluetoothServerSocket.accept();
                        YHLog.d(TAG, "---------- run socket create " + bluetoothSocket);
                        // Each peer gets its own thread so accept can go back to waiting right
                        // away.
                        new ConnectionThread(new BtConnection(bluetoothSocket)).start();
                    } else {
                        BlePeripheralSocket blePeripheralSocket = blePeripheral.accept();
                        YHLog.d(TAG, "---------- run socket create " + blePeripheralSocket);
                        new ConnectionThread(new BtConnection(blePeripheralSocket)).start();
                        YHLog.d(TAG, "---------- ConnectionThread start " + blePeripheralSocket);
                    }

                } catch (Exception e) {
                    YHLog.printThrowable(e);
                    // Any accept error shuts the listener down and clears isAliving, which ends
                    // this loop and the watchdog; start or startBle must be called again to
                    // listen.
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

    public void stop() throws IOException {
        // Clearing isAliving first stops the loops, and closing the server socket below also
        // aborts an accept that is still waiting.
        isAliving = false;
        synchronized (streamList) {
            for (Iterator<BtServerStream> iterator = streamList.iterator(); iterator.hasNext(); ) {
                BtServerStream btServerStream = iterator.next();
                btServerStream.close();
            }
            streamList.clear();
        }
        if (bluetoothServerSocket != null) {
            bluetoothServerSocket.close();
        }
        if (blePeripheral != null) {
            blePeripheral.stopAdvertise();
            blePeripheral.close();
        }

        isStarted = false;
    }

    public void setBtHandlerFactory(IBtHandlerFactory btHandlerFactory) {
        this.btHandlerFactory = btHandlerFactory;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Counts only streams that passed auth, not connections still in the exchange.
     */
    public boolean hasConnection() {
        return streamList.size() > 0;
    }

    public boolean isStarted() {
        return isStarted;
    }
}
