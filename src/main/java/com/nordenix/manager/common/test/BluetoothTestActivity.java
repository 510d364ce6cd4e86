/*
 * A manual test screen for the classic Bluetooth library. One button starts a server whose handler
 * logs incoming sends and answers every call with fixed bytes. Another button lists bonded devices
 * and then starts discovery, and the receiver appends each found device to the list. Tapping a row
 * copies its address into the address box. The connect button reads that box on a pool thread,
 * opens and authenticates a client connection, and the auth callback builds the stream that the
 * send and call buttons use. The connection and stream are fields shared between the UI thread and
 * pool threads, so send and call depend on a connect having finished auth first.
 */
package com.nordenix.manager.common.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.bluetooth.BtClientStream;
import com.nordenix.library.bluetooth.BtConnection;
import com.nordenix.library.bluetooth.BtResult;
import com.nordenix.library.bluetooth.BtServer;
import com.nordenix.library.bluetooth.BtServerStream;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.library.bluetooth.IBtHandlerFactory;
import com.nordenix.library.utils.ByteUtil;
import com.nordenix.request.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button itself through onClick and every list tap through onItemClick.
 */
public class BluetoothTestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private BluetoothDeviceAdapter deviceAdapter;
    private Button serverButton, discoverButton, connectButton, disconnectButton, sendButton, sendUnblockButton, callButton, callUnblockButton;
    private EditText macEdit, inputEdit;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only inside the auth callback on a pool thread, so it is null until a connect
     * authenticates. Send and call on a null stream throw, and their catch blocks only print the
     * trace.
     */
    private BtClientStream clientStream;
    /**
     * Replaced on each connect press after the old one is closed. Also closed by the disconnect
     * button and in onDestroy.
     */
    BtConnection btConnection;
    /**
     * Made on the first server press and reused by later ones (start does nothing while it runs);
     * stopped in onDestroy.
     */
    private BtServer btServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth_test);
        // getDefaultAdapter returns null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        serverButton = (Button) findViewById(R.id.btn1);
        discoverButton = (Button) findViewById(R.id.btn2);
        connectButton = (Button) findViewById(R.id.btn3);
        disconnectButton = (Button) findViewById(R.id.btn4);
        macEdit = (EditText) findViewById(R.id.mac_txt);
        inputEdit = (EditText) findViewById(R.id.edt_txt);

        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        sendUnblockButton = (Button) findViewById(R.id.send_unblock_btn);
        sendUnblockButton.setOnClickListener(this);
        callButton = (Button) findViewById(R.id.call_btn);
        callButton.setOnClickListener(this);
        callUnblockButton = (Button) findViewById(R.id.call_unblock_btn);
        callUnblockButton.setOnClickListener(this);

        serverButton.setOnClickListener(this);
        discoverButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        // The adapter wraps foundDevices itself, not a copy, so each change to the list must be
        // followed by notifyDataSetChanged. The list is non-null here because field initializers
        // run before onCreate.
        deviceAdapter = new BluetoothDeviceAdapter(this, foundDevices);
        listView.setAdapter(deviceAdapter);
        // One receiver is registered for three actions, and onReceive tells them apart by the
        // intent action.
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read but not used, so handling is left entirely to the base class.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread, so adding to foundDevices here does not race with the clear
     * done by the discovery button.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getSimpleName(), "onReceive ");
            String action = intent.getAction();
            // 扫描到设备
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // 获取蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                logMessage("------------- device type ------  name：" + device.getType());

                // Devices are appended as reported, with no check for ones already listed.
                foundDevices.add(device);
                deviceAdapter.notifyDataSetChanged();
            }
            // 扫描结束
            else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("搜索完毕");
            }

            // A separate if rather than an else-if, but the three actions are distinct, so at most
            // one branch runs per broadcast.
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                logMessage("------------- ACTION_BOND_STATE_CHANGED ------  name：" + device.getName());
            }

        }
    };

    private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    private void logMessage(String message) {
        Log.d(getClass().getSimpleName(), "log " + message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                try {
                    // Later presses reuse the same server but install a new handler factory each
                    // time.
                    if (btServer == null) {
                        btServer = new BtServer("yhtx_btsvr", BtUtil.BT_UUID);
                    }
                    btServer.setBtHandlerFactory(new IBtHandlerFactory() {
                        @Override
                        public AuthResult createBtHandler(byte[] auth) {
                            logMessage("auth createBtHandler " + new String(auth));
                            BtServerStream.IBtHandler handler = new BtServerStream.IBtHandler() {
                                @Override
                                public void onSend(long msgId, byte[] msg) {
                                    logMessage("--------- onSend " + new String(msg));
                                }

                                @Override
                                public byte[] onCall(byte[] msg) {
                                    logMessage("--------- onCall " + new String(msg));
                                    // Every call gets the same reply bytes, whatever the request
                                    // was.
                                    return ("RCall").getBytes();
                                }

                                @Override
                                public void onError(String reason) {

                                }
                            };
                            // getBytes uses the platform default charset, as do the other
                            // string-to-byte conversions here.
                            byte[] authResult = new String("服务器收到认证 同意连接").getBytes();
                            return new AuthResult(handler, authResult);
                        }
                    });
                    btServer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn2:
                bluetoothAdapter.enable();
                // Cancelling first stops a scan that is still running from adding devices while
                // the list is rebuilt.
                bluetoothAdapter.cancelDiscovery();
                foundDevices.clear();
                for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                    foundDevices.add(device);
                    logMessage("------bound device " + device.getName());
                }
                deviceAdapter.notifyDataSetChanged();
                bluetoothAdapter.startDiscovery();
                setTitle("搜索中");
                break;
            case R.id.btn3:
                // Connect and auth block, so they run on a pool thread. The address is read from
                // the edit box on that thread. An earlier connection is closed before it is
                // replaced.
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        // A failed close is only printed, so a new connection is still created.
                        if (btConnection != null) {
                            try {
                                btConnection.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        btConnection = new BtConnection();
                        final String address = macEdit.getText().toString();
                        ToastUtil.show("开始连接:" + address);
                        try {
                            // If connect throws, the catch shows the exception message, and
                            // btConnection is left holding the new, unconnected object.
                            btConnection.connect(address, BtUtil.BT_UUID);
                            ToastUtil.show("连接成功:" + address);
                            byte[] auth = ("客户端请求认证").getBytes();
                            btConnection.auth(auth, new BtConnection.IOnAuthComplete() {
                                @Override
                                public boolean auth(BtResult btAuthResult) {
                                    // A null message only skips the toast and log; the stream is
                                    // still created and true returned.
                                    if (btAuthResult.getMsg() != null) {
                                        ToastUtil.show("连接成功 认证成功 result:" + new String(btAuthResult.getMsg()));
                                        logMessage("-------- client auth result: " + new String(btAuthResult.getMsg()));
                                    }
                                    clientStream = new BtClientStream(btConnection);
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
                break;
            case R.id.btn4:
                // A null connection skips the close and its toast.
                if (btConnection != null) {
                    try {
                        btConnection.close();
                        ToastUtil.show("关闭连接成功");
                    } catch (Exception e) {
                        ToastUtil.show(e.getMessage());
                        e.printStackTrace();
                    }
                }
                try {
                    clientStream.send(inputEdit.getText().toString().getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.send_btn:
                try {
                    // Runs on the UI thread; any failure, including a null stream, is only
                    // printed.
                    clientStream.send(inputEdit.getText().toString().getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.call_btn:
                // call blocks until the reply arrives, so it runs on a pool thread. The input is
                // read here on the UI thread.
                final byte[] callContent = inputEdit.getText().toString().getBytes();
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses clientStream as it is when the task runs, not as it was when
                            // the button was pressed.
                            BtResult callResult = clientStream.call(callContent);
                            logMessage("------ callResult:" + ByteUtil.toString(callResult.getMsg()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

        }
    }

    @Override
    public void onDestroy() {
        // The server is stopped before the connection is closed. Each step catches its own
        // exception, so one failure still lets the other step and super.onDestroy run.
        if (btServer != null) {
            try {
                btServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (btConnection != null) {
            try {
                btConnection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Uses the device at the tapped row. An empty address leaves the previous text in the box.
        if (!TextUtils.isEmpty(foundDevices.get(position).getAddress()))
            macEdit.setText(foundDevices.get(position).getAddress());
    }
}
