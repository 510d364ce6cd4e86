/*
 * Test screen for the Bluetooth library. It can start a BLE or classic Bluetooth server, scan for
 * nearby BLE devices, connect to a picked device as a client, send messages over the open streams
 * and close the connections. Servers and client connections run off the UI thread, on plain
 * threads or the shared thread pool. The client streams and connections they create go into
 * copy-on-write lists that the write and remove buttons read. Scan results fill the ListView, once
 * per address, and the scanner and callback are kept so a new scan or onDestroy can stop the
 * running one.
 */
package com.nordenix.manager.common.test;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordenix.R;
import com.nordenix.common.bean.Request;
import com.nordenix.ToastUtil;
import com.nordenix.library.ble.BleCentral;
import com.nordenix.library.bluetooth.BtClientStream;
import com.nordenix.library.bluetooth.BtConnection;
import com.nordenix.library.bluetooth.BtResult;
import com.nordenix.library.bluetooth.BtServer;
import com.nordenix.library.bluetooth.BtServerStream;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.library.bluetooth.IBtHandlerFactory;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.log.MMLog;
import com.nordenix.request.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Backed by the devices list; the scan callbacks change that same list and then notify the
     * adapter.
     */
    private BluetoothDeviceAdapter adapter;
    private String tag = "BleActivity";

    /**
     * Devices in the order they were found; indexes match the ListView positions used in
     * onItemClick.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Addresses already listed, so a device that advertises many times appears only once.
     */
    private Set<String> addresses = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BluetoothDeviceAdapter(this, devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.server_write_btn).setOnClickListener(this);
        findViewById(R.id.scan_btn).setOnClickListener(this);
        findViewById(R.id.ble_server_btn).setOnClickListener(this);
        findViewById(R.id.classic_server_btn).setOnClickListener(this);
        findViewById(R.id.write_btn).setOnClickListener(this);
        findViewById(R.id.read_btn).setOnClickListener(this);
        findViewById(R.id.client_connect_btn).setOnClickListener(this);
        findViewById(R.id.remove_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ble_server_btn:
                // The BLE server runs on its own thread so its setup stays off the UI thread; its
                // name is the phone's device id from TelephonyManager.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            BtServer btServer = new BtServer(tm.getDeviceId(), UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"));
                            // The factory gets each client's auth bytes and returns the stream
                            // handler for that client, together with a fixed byte payload for the
                            // auth result.
                            btServer.setBtHandlerFactory(new IBtHandlerFactory() {
                                @Override
                                public AuthResult createBtHandler(byte[] auth) {
                                    MMLog.d("_bleServer", ("onAuth " + new String(auth)));
                                    return new AuthResult(new BtServerStream.IBtHandler() {
                                        @Override
                                        public byte[] onCall(byte[] request) {
                                            MMLog.d("_bleServer", "onCall " + new String(request));
                                            return new String("给客户端的call回执").getBytes();
                                        }

                                        @Override
                                        public void onSend(long streamId, byte[] message) {
                                            MMLog.d("_bleServer", "onSend " + new String(message));
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            MMLog.d("_bleServer", "onError");
                                        }
                                    }, "服务器认证返回结果 服务器认证返回结果 服务器认证返回结果 服务器认证返回结果".getBytes());
                                }
                            });
                            // Any exception from construction or startBle is only printed, and
                            // then the thread ends.
                            btServer.startBle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.classic_server_btn:
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The classic server uses the shared BtUtil.BT_UUID, the same UUID
                            // that client connections in onItemClick use.
                            BtServer btServer = new BtServer("btname", BtUtil.BT_UUID);
                            btServer.setBtHandlerFactory(new IBtHandlerFactory() {
                                @Override
                                public AuthResult createBtHandler(byte[] auth) {
                                    return new AuthResult(new BtServerStream.IBtHandler() {
                                        @Override
                                        public byte[] onCall(byte[] request) {
                                            Log.d(tag, "onCall " + new String(request));
                                            return "on call reply".getBytes();
                                        }

                                        @Override
                                        public void onSend(long streamId, byte[] message) {
                                            Log.d(tag, "onSend " + new String(message));
                                        }

                                        @Override
                                        public void onError(String errorMsg) {

                                        }
                                    }, "f".getBytes());
                                }
                            });
                            // Failures are only printed, as for the BLE server.
                            btServer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.scan_btn:
                startBleScan();
                break;
            case R.id.write_btn:
                // Each stream gets its own thread, so a slow send on one does not hold up the
                // others or the UI thread; the loop walks a snapshot, so streams added meanwhile
                // get no message.
                for (final BtClientStream clientStream : clientStreams) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                clientStream.send("客户端call消息，发来了~~~~~11111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111".getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.remove_btn:
                // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop
                // neither skips items nor throws ConcurrentModificationException. close runs on
                // the UI thread, and a failure is toasted but the connection is still removed.
                for (BtConnection connection : connections) {
                    try {
                        connection.close();
                        ToastUtil.show("关闭成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(e.getMessage());
                    }
                    connections.remove(connection);
                }
                // Handled connections leave the list, so pressing again does not close them twice.
                clientStreams.clear();
                break;
        }
    }

    @TargetApi(21)
    private void startBleScan() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();

        // Any earlier scan is stopped first; the current one is stopped when the activity is
        // destroyed.
        stopBleScan();
        // The single and batch callbacks follow the same rule: a device is listed only the first
        // time its address is seen, and then the adapter is told to refresh.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Log.d("_test", "callbackType:" + callbackType + "\n onScanResult:" + result.toString());
                if (!addresses.contains(result.getDevice().getAddress())) {
                    addresses.add(result.getDevice().getAddress());
                    devices.add(result.getDevice());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    Log.d("_test", "onScanResult: " + "\n" + result.toString());
                    if (!addresses.contains(result.getDevice().getAddress())) {
                        addresses.add(result.getDevice().getAddress());
                        devices.add(result.getDevice());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Scan failures only reach the superclass; nothing is shown to the user.
                super.onScanFailed(errorCode);
            }
        };
        // Scanner and callback are saved so stopBleScan can later stop exactly this scan.
        bleScanner = scanner;
        scanner.startScan(scanCallback);
    }

    /**
     * Null until the first scan, then kept across scans.
     */
    private BluetoothLeScanner bleScanner;
    /**
     * Null when no scan has started or after stopBleScan.
     */
    private ScanCallback scanCallback;

    @Override
    protected void onDestroy() {
        stopBleScan();
        super.onDestroy();
    }

    @TargetApi(21)
    private void stopBleScan() {
        // Both must be set, so a first call or a call after a stop does nothing; an
        // IllegalStateException from stopScan is only printed.
        if (bleScanner != null && scanCallback != null) {
            try {
                bleScanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Clearing the callback makes a repeat call, such as onDestroy after an earlier stop, do
        // nothing.
        scanCallback = null;
    }

    /**
     * Filled from worker threads and read from the UI thread; copy-on-write lists keep both safe.
     */
    List<BtClientStream> clientStreams = new CopyOnWriteArrayList<>();
    /**
     * One entry per client connection whose connect and auth returned without throwing; the remove
     * button closes and empties it.
     */
    List<BtConnection> connections = new CopyOnWriteArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The device is read once on the UI thread and captured for the worker; its type decides
        // between the BLE and the classic connect.
        final BluetoothDevice device = adapter.getItem(position);
        final BtConnection connection = new BtConnection();
        // BLE and classic devices both connect on a pool thread.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(tag, "-------- client start connectBle: " + "");
                        // Connect and then auth run in order on the pool thread; failed only logs
                        // the error code, and any exception stops the sequence and closes the
                        // connection in the catch below.
                        connection.connectBle(adapter.getItem(position).getAddress(), BtUtil.BT_UUID, new BleCentral.BleStateChanged() {
                            @Override
                            public void failed(int errorCode) {
                                Log.d(tag, "-------- client connectBle failed: " + errorCode);
                            }
                        });
                        // The auth payload is a JSON-encoded Request for sys_test/BluetoothInit
                        // with an empty parameter map.
                        Request request = new Request("sys_test/BluetoothInit", new HashMap<String, Object>());
                        String getRequest = new YHGson().toJson(request);
                        Log.d(tag, "-------- client start auth: " + "");
                        connection.auth(getRequest.getBytes(), new BtConnection.IOnAuthComplete() {
                            @Override
                            public boolean auth(BtResult result) {
                                if(result.getMsg() != null){
                                    Log.d(tag, "-------- client auth result: " + new String(result.getMsg()));
                                }
                                // Inside the auth callback a client stream is opened and a
                                // storage/WifiList call is made before the stream is stored; if
                                // that call is interrupted the callback returns false and the
                                // stream never reaches clientStreams.
                                BtClientStream btClientStream = new BtClientStream(connection);

                                String wifiRequest = new YHGson().toJson(new Request("storage/WifiList", new HashMap<String, Object>()));
                                BtResult wifiList;
                                try {
                                    wifiList = btClientStream.call(wifiRequest.getBytes());
                                } catch (InterruptedException e) {
                                    return false;
                                }
                                if(wifiList.getMsg() != null){
                                    Log.d(tag, "-------- client auth result1: " + new String(wifiList.getMsg()));
                                }
                                clientStreams.add(btClientStream);
                                return true;
                            }
                        });
                        // Reached only when connect and auth both return without throwing;
                        // otherwise the catch closes the connection instead.
                        connections.add(connection);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            connection.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            });

        } else {
            final BtConnection classicConnection = new BtConnection();
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The classic connect takes the device address and the shared UUID.
                        classicConnection.connect(device.getAddress(), BtUtil.BT_UUID);
                        // Classic auth sends a fixed text payload instead of a JSON request, and
                        // it stores a stream without making any further call.
                        classicConnection.auth("客户端请求认证".getBytes(), new BtConnection.IOnAuthComplete() {
                            @Override
                            public boolean auth(BtResult result) {
                                if(result.getMsg() != null){
                                    Log.d(tag, "-------- client auth result: " + new String(result.getMsg()));
                                }
                                clientStreams.add(new BtClientStream(classicConnection));
                                return true;
                            }
                        });
                        // As on the BLE path, the connection is added only if connect and auth
                        // return without throwing; otherwise the catch closes it.
                        connections.add(classicConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            classicConnection.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
