/*
 * Repeatedly scans for nearby devices and probes matching ones over classic Bluetooth or BLE. The
 * receiver filters each found device through shouldConnect and queues it by device type. Two
 * worker threads poll their queues every three seconds; for each device they open a fresh
 * connection, authenticate with a JSON request, send a second test request, and close. A success
 * records the device id in a connected set, so that id is not queued again for that type. A
 * failure stamps the id in a retry map, which holds the id back for 20 seconds. Each finished scan
 * schedules a new one 500 ms later, so one start press keeps scanning going.
 */
package com.nordenix.manager.common.test;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.bean.Request;
import com.nordenix.library.ble.BleCentral;
import com.nordenix.library.bluetooth.BtClientStream;
import com.nordenix.library.bluetooth.BtConnection;
import com.nordenix.library.bluetooth.BtResult;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.library.gson.YHGson;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Needed because BluetoothDevice.getType and the LE type constants need API level 18.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class StorageBluetoothTestActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "StorageBluetoothTestActivity";

    private TextView statusView;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Discovered devices waiting for their worker. The receiver adds them on the main thread and
     * the workers poll them on their own threads, hence the concurrent collections here and below.
     */
    private ConcurrentLinkedQueue<BluetoothDevice> classicQueue;
    private ConcurrentLinkedQueue<BluetoothDevice> bleQueue;

    /**
     * Device ids (the second underscore field of the name) that passed both requests; checked by
     * the receiver before queueing.
     */
    private ConcurrentSkipListSet<String> classicConnected;
    private ConcurrentSkipListSet<String> bleConnected;

    /**
     * Device id mapped to the System.currentTimeMillis of its last failed probe; read by
     * shouldConnect.
     */
    private ConcurrentHashMap<String, Long> classicRetryTimes;
    private ConcurrentHashMap<String, Long> bleRetryTimes;

    private ClassicConnectWorker classicWorker = new ClassicConnectWorker();
    private BleConnectWorker bleWorker = new BleConnectWorker();
    /** Cleared in onDestroy; each worker then stops before its next poll. */
    private volatile boolean workersRunning = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_bluetooth_test_activity);
        initToolBar("蓝牙测试");
        // Also binds statusView and the start button, so it must run before anything appends
        // status text.
        checkBluetoothSupport();
        // Creates the queues before registerReceivers so broadcasts never find them null. The
        // workers start polling right away.
        initWorkers();
        registerReceivers();
        // bluetoothAdapter is used only by startDiscovery, which runs later from the button or
        // after a scan finishes.
        initAdapter();
    }


    private void checkBluetoothSupport() {
        statusView = (TextView) findViewById(R.id.tv_process);
        findViewById(R.id.btn_start).setOnClickListener(this);
        // Feature results are only shown to the user; nothing else depends on them.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            statusView.append("\n has bluetooth");
        } else {
            statusView.append("\n do not have bluetooth!!!");
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            statusView.append("\n has bluetooth le");
        } else {
            statusView.append("\n do not have bluetooth le!!!");
        }
    }

    /*初始化队列和连接线程*/
    private void initWorkers() {
        classicQueue = new ConcurrentLinkedQueue<>();
        bleQueue = new ConcurrentLinkedQueue<>();
        classicConnected = new ConcurrentSkipListSet<>();
        bleConnected = new ConcurrentSkipListSet<>();
        classicRetryTimes = new ConcurrentHashMap<>();
        bleRetryTimes = new ConcurrentHashMap<>();
        // The workers loop until onDestroy clears workersRunning.
        new Thread(classicWorker).start();
        new Thread(bleWorker).start();
    }

    private void initAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void registerReceivers() {
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void startDiscovery() {
        bluetoothAdapter.enable();
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        setTitle("搜索中");
    }


    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 扫描到设备
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // 获取蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger2.d(TAG, "------------- device type: " + device.getType() + "------  name: " + device.getName());

                if (shouldConnect(device)) {
                    // Only pure classic or pure LE devices are queued; dual-mode and unknown types
                    // pass the name filter but are dropped.
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC && !classicConnected.contains(getDeviceId(device))) {
                        classicQueue.add(device);
                    } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE && !bleConnected.contains(getDeviceId(device))) {
                        bleQueue.add(device);
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("搜索完毕");
                // Restarts discovery 500 ms after each scan ends, which keeps the scan loop
                // running.
                delayTask(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                    }
                }, 500);
            }
        }
    };

    /**
     * Runs on the classic worker thread. ok is a one-element array because the anonymous callback
     * can only write to an effectively final variable.
     */
    private void connectClassic(final BtConnection connection, final BluetoothDevice device) {
        final boolean[] ok = {false};
        try {
            connection.connect(device.getAddress(), BtUtil.BT_UUID);
            connection.auth(buildRequest("sys_test/BluetoothInit"), new BtConnection.IOnAuthComplete() {
                @Override
                public boolean auth(BtResult btAuthResult) {
                    if (btAuthResult.getMsg() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusView.append("\nbt auth status: " + btAuthResult.getBtStatus() + "  addr: " + device.getAddress() + " auth result: " + new String(btAuthResult.getMsg()));
                            }
                        });
                    }
                    // The second request is sent only after the auth reply reports BT_OK.
                    if (btAuthResult.getBtStatus() == BtResult.BtStatus.BT_OK) {
                        try {
                            // A new client stream over the same connection; call returns the reply
                            // to the test request.
                            BtResult btResult = new BtClientStream(connection).call(buildRequest("sys_test/BluetoothTest"));
                            Logger2.d(TAG, "secondBtResult status: " + btResult.getBtStatus());
                            if (btResult.getBtStatus() == BtResult.BtStatus.BT_OK) {
                                // Adding the id here keeps the receiver from queueing this device
                                // as classic again. The BLE set is separate.
                                classicConnected.add(getDeviceId(device));
                                ok[0] = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusView.append("\nbt success-----" + device.getAddress() + " name: " + device.getName());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown exception and an auth or test reply that was not BT_OK. If ok[0] is
        // still false at this point, the id is stamped for the 20-second hold-off.
        if (!ok[0]) {
            classicRetryTimes.put(getDeviceId(device), System.currentTimeMillis());
        }
    }

    /**
     * Same flow as connectClassic, but over BLE: it reports connect failures through a callback,
     * sends a different test path, and records results in the BLE set and map.
     */
    private void connectBle(final BtConnection connection, final BluetoothDevice device) {
        final boolean[] ok = {false};
        try {
            connection.connectBle(device.getAddress(), BtUtil.BT_UUID, new BleCentral.BleStateChanged() {
                @Override
                public void failed(int status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusView.append("\nconnectBle failed addr: " + device.getAddress() + "  failed status:" + status);
                        }
                    });
                }
            });

            connection.auth(buildRequest("sys_test/BluetoothInit"), new BtConnection.IOnAuthComplete() {
                @Override
                public boolean auth(BtResult btAuthResult) {
                    if (btAuthResult.getMsg() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusView.append("\nble auth status: " + btAuthResult.getBtStatus() + "  addr: " + device.getAddress() + " auth result: " + new String(btAuthResult.getMsg()));
                            }
                        });
                    }
                    if (btAuthResult.getBtStatus() == BtResult.BtStatus.BT_OK) {
                        try {
                            BtResult btResult = new BtClientStream(connection).call(buildRequest("sys_test/BleTest"));
                            Logger2.d(TAG, "secondBtResult status: " + btResult.getBtStatus());
                            if (btResult.getBtStatus() == BtResult.BtStatus.BT_OK) {
                                bleConnected.add(getDeviceId(device));
                                ok[0] = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusView.append("\nble success-----" + device.getAddress() + " namet: " + device.getName());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok[0]) {
            bleRetryTimes.put(getDeviceId(device), System.currentTimeMillis());
        }
    }

    /**
     * Wraps the path and an empty parameter map in a Request and serializes it to JSON bytes in
     * the default charset.
     */
    private byte[] buildRequest(String path) {
        return new YHGson().toJson(new Request(path, new HashMap<String, String>())).getBytes();
    }

    /**
     * Splits the name on underscores. It needs at least three fields, the first equal to the fixed
     * prefix and the third at least two characters long; then a failure stamp younger than 20000
     * ms in either retry map rejects the device. For example, YH_123_ab gives id 123; a stamp for
     * 123 from 5000 ms ago rejects it, while one from 25000 ms ago lets it through. Both maps are
     * checked whatever the device type, so a failed classic probe also holds back a BLE probe of
     * the same id.
     */
    private boolean shouldConnect(BluetoothDevice device) {
        if (TextUtils.isEmpty(device.getName()) || device.getName().split("_").length < 3 || !device.getName().split("_")[0].equals("YH")) {
            return false;
        } else {
            String nameSuffix = device.getName().split("_")[2];
            if (nameSuffix.length() < 2) {
                return false;
            } else {
                if (classicRetryTimes.containsKey(getDeviceId(device)) && System.currentTimeMillis() - classicRetryTimes.get(getDeviceId(device)) < 20000) {
                    return false;
                }
                if (bleRetryTimes.containsKey(getDeviceId(device)) && System.currentTimeMillis() - bleRetryTimes.get(getDeviceId(device)) < 20000) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the second underscore field. It is only called for devices that already passed the
     * three-field check in shouldConnect.
     */
    private String getDeviceId(BluetoothDevice device) {
        return device.getName().split("_")[1];
    }


    /**
     * Handles one device at a time, so probes never overlap on this thread. connectBle catches its
     * own exceptions, so the catch here mainly covers close.
     */
    class BleConnectWorker implements Runnable {
        @Override
        public void run() {
            BluetoothDevice device;
            while (workersRunning) {
                device = bleQueue.poll();
                if (device != null) {
                    BtConnection connection = new BtConnection();
                    try {
                        connectBle(connection, device);
                        connection.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The sleep follows every poll, even one that handled a device. After
                    // workersRunning is cleared, the loop can take up to this long, plus any probe
                    // in progress, to exit.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same loop as BleConnectWorker, but drains the classic queue through connectClassic.
     */
    class ClassicConnectWorker implements Runnable {
        @Override
        public void run() {
            BluetoothDevice device;
            while (workersRunning) {
                device = classicQueue.poll();
                if (device != null) {
                    BtConnection connection = new BtConnection();
                    try {
                        connectClassic(connection, device);
                        connection.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // workersRunning is volatile, so both worker threads see the change at their next loop
        // check. A probe already in progress runs to its end.
        workersRunning = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Starts the first scan; after that, the discovery-finished handler keeps
                // restarting it.
                startDiscovery();
                break;
        }
    }
}
