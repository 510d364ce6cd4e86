/*
 * Runs the device as a BLE central that scans for peripherals, connects to up to MAX_CONNECTIONS
 * of them, authenticates each one and hands it to a stream handler. start launches a polling
 * thread that restarts the scan every 30 seconds and a watchdog thread. Each new scan result
 * reserves a slot in connections, keyed by device address, and spawns a ConnectionThread. That
 * thread connects, runs the auth exchange and replaces the placeholder with the live connection
 * and stream. The watchdog closes entries whose stream has been idle for more than 10 seconds, and
 * stop closes every entry and halts scanning.
 */
package com.nordenix.library.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.bean.SocketHeader;
import com.nordenix.library.bean.SocketMessage;
import com.nordenix.library.ble.BleCentral;
import com.nordenix.library.config.SocketConstant;
import com.nordenix.library.container.Triple;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.MMToast;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleCentralServer {

    public static final String TAG = "_BLE";
    public static final int MAX_CONNECTIONS = 3;


    /**
     * Maps a device address to (device, connection, stream). While a connection is being set up,
     * both connection and stream are null, but the entry still counts toward MAX_CONNECTIONS and
     * stops later scan results for that address from starting another connection.
     */
    ConcurrentHashMap<String, Triple<BluetoothDevice, BtConnection, BtServerStream>> connections = new
            ConcurrentHashMap<>();
    private String serverName;
    private UUID uuid;

    private IBtHandlerFactory btHandlerFactory;
    /**
     * Gates both worker loops; stop clears it so each loop ends after its current sleep.
     */
    private boolean isStarted = false;



    public BleCentralServer(String name, UUID uuid) {
        this.serverName = name;
        this.uuid = uuid;
    }

    public void start() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("获取BluetoothAdapter失败，此设备不支持蓝牙");
        }
        MMLog.d(TAG, "startBle address:" + adapter.getAddress());
        BtUtil.enable();
        // The adapter name is set before the already-started check, so a second start call still
        // renames the adapter before it throws.
        adapter.setName(serverName);

        if (isStarted){
            throw new Exception("此ble蓝牙服务器已经启动");
        }
        MMToast.showShort("---------- start bleServerSocket 开始扫描 ----------");
        YHLog.d(TAG, "---------- start bleServerSocket 开始扫描 ----------");
        // Both threads loop only while isStarted is true.
        Thread checkAliveThread = new CheckAliveThread();
        Thread pollingThread = new PollingThread();

        checkAliveThread.start();
        pollingThread.start();

        isStarted = true;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    BtConnection connect(final BluetoothDevice device) throws Exception {
        BtConnection ret = null;
        // Only devices that report DEVICE_TYPE_LE are connected. For any other type null is
        // returned, and ConnectionThread turns that into a failure that frees the reserved slot.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            YHLog.d(TAG, "-------- ble connect:" + device.getAddress());
            ret = new BtConnection();
            final BtConnection btConnection = ret;
            ret.connectBle(device.getAddress(), BtUtil.BT_UUID, new BleCentral.BleStateChanged() {
                @Override
                public void failed(int code) {
                    // A non-success GATT code drops the map entry and closes the connection, which
                    // frees the slot so a later scan result can retry that address.
                    if (code != BluetoothGatt.GATT_SUCCESS){
                        try {
                            connections.remove(device.getAddress());
                            btConnection.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return ret;
    }

    /**
     * Each pass fetches the scanner afresh through the library context, then sleeps 30000 ms.
     */
    class PollingThread extends Thread{
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run(){
            while (isStarted){
                BluetoothManager manager = (BluetoothManager) YHLibrary.getmContext().getSystemService(Context
                        .BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = manager.getAdapter();
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();

                // Stopping first lets startScan register the same callback again, so each pass
                // restarts the scan rather than failing on an already-registered callback.
                scanner.stopScan(scanCallback);
                scanner.startScan(scanCallback);
                try {
                    Thread.sleep(30000);
                }catch (Exception e){
                    YHLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }


    /**
     * The polling thread and stop must pass this same instance to stopScan for the running scan to
     * be stopped.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            YHLog.d("_test", "onScanResult: (" + connections.size() + ")" + result.getDevice().getAddress());
            // Synchronizing on the server makes check-then-put atomic across callbacks, so one
            // address can't spawn two ConnectionThreads and the map can't pass MAX_CONNECTIONS.
            // Example: with three addresses already present, a fourth device's result is ignored
            // until an entry is removed.
            synchronized (BleCentralServer.this) {
                if (!connections.containsKey(result.getDevice().getAddress()) && connections.size() < MAX_CONNECTIONS
                        ) {

                    YHLog.d(TAG, "new connection " + result.getDevice().getAddress());

                    // The placeholder carries only the device; ConnectionThread fills in the
                    // connection and stream once auth succeeds.
                    Triple<BluetoothDevice, BtConnection, BtServerStream> triple = new Triple<>(result.getDevice(),
                            null, null);
                    connections.put(result.getDevice().getAddress(), triple);
                    new ConnectionThread(result.getDevice()).start();
                }
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same reservation as onScanResult, one result at a
            // time under the same lock.
            for (ScanResult result : results) {
                YHLog.d("_test", "onBatchScanResults: " + result.getDevice().getAddress());
                synchronized (BleCentralServer.this) {
                    if (!connections.containsKey(result.getDevice().getAddress()) && connections.size() <
                            MAX_CONNECTIONS
                            ) {
                        Triple<BluetoothDevice, BtConnection, BtServerStream> triple = new Triple<>(result
                                .getDevice(), null, null);
                        connections.put(result.getDevice().getAddress(), triple);
                        new ConnectionThread(result.getDevice()).start();
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };


    private class CheckAliveThread extends Thread {
        public void run() {
            while (isStarted) {
                // A ConcurrentHashMap key set can be iterated while scan callbacks and connection
                // threads change the map, and iterator.remove deletes the entry from the map
                // itself.
                Set<String> key = connections.keySet();
                for (Iterator<String> iterator = key.iterator(); iterator.hasNext(); ) {
                    String k = iterator.next();
                    Triple<BluetoothDevice, BtConnection, BtServerStream> connection = connections.get(k);
                    if (connection != null) {
                        YHLog.d(TAG,"check connection " + connection.first.getAddress() + " server stream is " +
                                connection.third);
                        BtServerStream stream = connection.third;
                        // Placeholders that are still connecting have no stream, so they are never
                        // timed out here.
                        if (stream != null) {
                            YHLog.d(TAG, "   idle: " + (System.currentTimeMillis() - stream.getLastReadMillis()) );
                            // Idle time is now minus the stream's last read. For example, a last
                            // read 12000 ms ago exceeds 10000, so the entry is removed first and
                            // then closed, leaving it gone even if close throws.
                            if (System.currentTimeMillis() - stream.getLastReadMillis() > 10000) {
                                try {
                                    YHLog.d(TAG, "connection timeout " + connection.first.getAddress());
                                    iterator.remove();
                                    close(connection);
                                } catch (Exception e) {
                                    YHLog.e(TAG, Log.getStackTraceString(e));
                                }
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

    /**
     * Runs one device's connect and auth exchange on its own thread so the scan callback returns
     * at once.
     */
    class ConnectionThread extends Thread {
        private BluetoothDevice device;

        public ConnectionThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            BtConnection connection = null;
            try {
                connection = connect(device);
                if (connection != null) {
                    YHLog.d(TAG, "------------- connectionThread start read auth");
                    // The auth exchange starts with a 13-byte header. Headers of type 0 are read
                    // and discarded until one of another type arrives, and that header's length
                    // gives the body size.
                    byte[] bytes = connection.safeRead(13);
                    SocketHeader header = new SocketHeader(bytes);
                    YHLog.d(TAG, "header is " + header.toString());
                    while (header.getType() == 0){
                        bytes = connection.safeRead(13);
                        header = new SocketHeader(bytes);
                    }

                    bytes = connection.safeRead(header.getLength());
                    YHLog.d(TAG, "------------- connectionThread get auth content" + new String(bytes));

                    // From the auth body the factory produces both the reply bytes and the
                    // handler. If no factory was set, this call throws and the catch below drops
                    // the connection.
                    IBtHandlerFactory.AuthResult authResult = btHandlerFactory.createBtHandler(bytes);

                    byte[] responseBytes = authResult.response;

                    BtServerStream.IBtHandler handler = authResult.btHandler;
                    SocketMessage authResponse = new SocketMessage(connection.getMsgId(), responseBytes.length,
                            SocketConstant.MessageType.Send.value, responseBytes);
                    // The reply is written even when no handler was produced, so the peer receives
                    // it before the connection is closed in the catch.
                    connection.safeWrite(authResponse.getBytes());
                    if (handler != null) {
                        BtServerStream stream = new BtServerStream(connection);
                        stream.setBtHandler(handler);
                        YHLog.d(TAG, "connect " + device.getAddress() + " success");
                        // Replaces the placeholder with the live connection and stream, which
                        // makes the entry subject to the idle check.
                        Triple<BluetoothDevice, BtConnection, BtServerStream> triple = new Triple<>(device, connection,
                                stream);
                        connections.put(device.getAddress(),triple);
                    } else {
                        throw new Exception("create handler failed");
                    }
                }else {
                    throw new Exception("connect device "+device+" failed");
                }
            } catch (Exception e) {
                // Any failure, including a null connection or a null handler, closes whatever was
                // opened and frees the reserved address slot.
                if (connection != null) {
                    try {
                        connection.close();
                    }catch (Exception e1){
                        YHLog.d(TAG, Log.getStackTraceString(e1));
                    }
                }
                connections.remove(device.getAddress());
                YHLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stop() throws IOException {

        // Every entry is closed before the map is cleared, including placeholders, which close
        // skips because their connection and stream are null.
        for (Map.Entry<String, Triple<BluetoothDevice, BtConnection, BtServerStream>> element : connections.entrySet
                ()) {
            close(element.getValue());
        }
        connections.clear();

        // Clearing the flag ends both worker loops after their sleep. The scan is stopped here
        // directly because the last scan the polling thread started would otherwise keep running.
        isStarted = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        scanner.stopScan(scanCallback);

    }

    /**
     * Closes the stream before the connection it wraps.
     */
    void close(Triple<BluetoothDevice, BtConnection, BtServerStream> connection) throws IOException {
        // entries still connecting have no stream or connection yet
        if (connection.third != null) {
            connection.third.close();
        }
        if (connection.second != null) {
            connection.second.close();
        }
    }

    public void setBtHandlerFactory(IBtHandlerFactory btHandlerFactory) {
        this.btHandlerFactory = btHandlerFactory;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Placeholders count too, so this is true while a connection is still being set up.
     */
    public boolean hasConnection() {
        return connections.size() > 0;
    }

    public boolean isStarted() {
        return isStarted;
    }
}
