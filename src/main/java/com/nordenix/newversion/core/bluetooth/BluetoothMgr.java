/*
 * Manages the phone's Bluetooth adapter for finding devices and exchanging requests with one of
 * them. Classic discovery and BLE scanning both feed found devices into onDeviceFound, which keeps
 * only devices whose name parses, looks up their model over HTTP, and reports them to the current
 * DiscoveryListener on the main thread. connectBle or connectBt then opens a BtConnection on a new
 * thread and wraps it in a BtClientStream, which sendRequest uses for JSON request/reply calls
 * serialized by a lock. The single instance holds the connection, stream, listeners and pending
 * futures as shared state, and closeConnection clears them. A broadcast receiver registered at
 * construction routes found-device, discovery and adapter on/off events into the same paths.
 */
package com.nordenix.newversion.core.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.JsonDataBean;
import com.nordenix.common.bean.Request;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.intergration.bean.manager.ModelInfosBean;
import com.nordenix.library.bluetooth.BtClientStream;
import com.nordenix.library.bluetooth.BtConnection;
import com.nordenix.library.bluetooth.BtResult;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.YHLog;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.ResponseHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothMgr {

    /**
     * Taken from getDefaultAdapter once, in the constructor; every adapter call in this class goes
     * through it.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set in the constructor only from API 21 and may still be null; startScan fetches it again
     * through BluetoothManager when it is.
     */
    private BluetoothLeScanner leScanner;

    /**
     * Written by the connect worker threads and by closeConnection, and read from other threads,
     * so writes must be visible across threads.
     */
    private volatile BtConnection btConnection;
    /**
     * Non-null only after a connect thread succeeds; sendRequest treats a null stream as "no link"
     * and returns ok=false without sending.
     */
    private BtClientStream btClientStream;
    private BluetoothDevice connectedDevice;

    private int connectAttempts = 0;

    /**
     * Eager singleton: the constructor runs at class load and registers receivers with
     * ChainedApp's context, so that context must exist before the first getInstance call.
     */
    private static BluetoothMgr instance = new BluetoothMgr();

    public static BluetoothMgr getInstance() {
        return instance;
    }

    /**
     * Held for a whole request/reply in sendRequest, so concurrent callers wait their turn on the
     * shared stream.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Futures of sendRequestAsync tasks, kept only so closeConnection can cancel them; connect
     * threads are not recorded here.
     */
    private LinkedList<Future> futures = new LinkedList<>();

    /**
     * True from the moment connectingAlready lets a connect through until its worker thread
     * finishes; read and cleared under this object's monitor.
     */
    private boolean connecting = false;
    private boolean initialized = false;


    /**
     * Registers stateReceiver for the four actions its onReceive handles, then picks up the LE
     * scanner where the platform has one.
     */
    private BluetoothMgr() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filterOn = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        ChainedApp.getAppContext().registerReceiver(stateReceiver, filterOn);

        IntentFilter filterStart = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ChainedApp.getAppContext().registerReceiver(stateReceiver, filterStart);

        IntentFilter filterEnd = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        ChainedApp.getAppContext().registerReceiver(stateReceiver, filterEnd);

        IntentFilter filterDiscovery = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        ChainedApp.getAppContext().registerReceiver(stateReceiver, filterDiscovery);

        // BluetoothLeScanner exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }


    /**
     * Clears the connection, stream and device so later sendRequest calls return ok=false, then
     * cancels queued or running async requests. A failing stream close is logged and the fields
     * are cleared anyway.
     */
    public void closeConnection() {
        YHLog.d("BluetoothMgr", "call closeConnection" + (btConnection == null) + "");
        if (btConnection != null) {
            try {
                btClientStream.close();
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
            btConnection = null;
            btClientStream = null;
            connectedDevice = null;
            YHLog.d("BluetoothMgr", "closeConnection success" + (btConnection == null) + "");
        }
        // cancel(true) interrupts tasks already running; tasks not yet started will not run.
        for (Future f : futures) {
            f.cancel(true);
        }
        futures.clear();
    }

    /**
     * Checks and sets connecting under the lock, so only one of two quick calls passes. Returns
     * whether a connection was already under way.
     */
    private synchronized boolean connectingAlready(BluetoothDevice device) {
        // Example: two quick calls with a device; the first sees false, sets true and returns
        // false; the second sees true and returns true, so its caller gets onConnectBusy. With a
        // null device connecting stays false.
        boolean busy = this.connecting;
        if (!busy) {
            this.connecting = device != null;
        }
        return busy;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void connectBle(final BluetoothDevice device, final ConnectCallback callback) {
        this.connectAttempts = 0;
        if (connectingAlready(device)) {
            if (callback != null) {
                callback.onConnectBusy();
            }
            return;
        }
        // Recorded before the worker starts, so it names the target device even while the connect
        // is still running.
        this.connectedDevice = device;
        connectBleTask(device, null, callback);
    }

    private void connectBleTask(final BluetoothDevice device, final ConnectCallback unusedCallback, final ConnectCallback callback) {
        if (device == null) {
            return;
        }

        // A plain new thread per attempt, not the pool, so closeConnection cannot cancel it.
        final Thread t = new Thread() {
            @Override
            public void run() {
                BluetoothMgr.this.connecting = true;
                try {
                    // Closes any previous link before replacing it; close errors are ignored so a
                    // dead link does not block the reconnect.
                    if (null != BluetoothMgr.this.btConnection) {
                        Logger2.log("connectTask close");
                        BluetoothMgr.this.btConnection.close();
                    }
                } catch (Exception e) {
                }
                BluetoothMgr.this.btConnection = new BtConnection();
                YHLog.d("BluetoothMgr", "ble new BtClientConnect " + (btConnection == null) + "");
                try {
                    BluetoothMgr.this.btConnection.connectBle(device, BtUtil.BLE_UUID, null);
                    YHLog.d("BluetoothMgr", "ble new BtClientStream " + (btConnection == null) + "");
                    // closeConnection on another thread may null the field while connectBle
                    // blocks; that case is reported as a failure and no stream is made.
                    if (BluetoothMgr.this.btConnection == null) {
                        MsgMgr.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onConnectFailed();
                                }
                            }
                        });
                    } else {
                        // The stream is created before onConnected is posted, so sendRequest
                        // already sees an open link when the callback runs.
                        BluetoothMgr.this.btClientStream = new BtClientStream(BluetoothMgr.this.btConnection);
                        MsgMgr.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onConnected();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgMgr.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onConnectFailed();
                            }
                        }
                    });
                }
                // Cleared under the monitor that connectingAlready uses, so the next connect call
                // sees the worker has finished.
                synchronized (BluetoothMgr.this) {
                    BluetoothMgr.this.connecting = false;
                }
            }
        };
        t.start();
    }

    /**
     * Same busy check and callback threads as connectBle; only the task it starts differs.
     */
    public void connectBt(final BluetoothDevice device, final ConnectCallback callback) {
        this.connectAttempts = 0;
        if (connectingAlready(device)) {
            if (callback != null) {
                callback.onConnectBusy();
            }
        } else {
            this.connectedDevice = device;
            connectBtTask(device, null, callback);
        }
    }

    /**
     * Mirrors connectBleTask but opens the link with connect and BtUtil.BT_UUID, and logs close
     * failures instead of dropping them.
     */
    private void connectBtTask(final BluetoothDevice device, final ConnectCallback unusedCallback, final ConnectCallback callback) {
        if (device != null) {
            final Thread t = new Thread() {
                @Override
                public void run() {
                    BluetoothMgr.this.connecting = true;
                    try {
                        if (null != BluetoothMgr.this.btConnection) {
                            Logger2.log("connectTask close");
                            BluetoothMgr.this.btConnection.close();
                        }
                    } catch (Exception e) {
                        MMLog.printThrowable(e);
                    }
                    BluetoothMgr.this.btConnection = new BtConnection();
                    YHLog.d("BluetoothMgr", "bt new BtClientConnect " + (btConnection == null) + "");
                    try {
                        BluetoothMgr.this.btConnection.connect(device, BtUtil.BT_UUID);
                        YHLog.d("BluetoothMgr", "bt new BtClientStream " + (btConnection == null) + "");
                        if (BluetoothMgr.this.btConnection == null) {
                            MsgMgr.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != callback) {
                                        callback.onConnectFailed();
                                    }
                                }
                            });
                        } else {
                            BluetoothMgr.this.btClientStream = new BtClientStream(BluetoothMgr.this.btConnection);
                            MsgMgr.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != callback) {
                                        callback.onConnected();
                                    }
                                }
                            });
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        MsgMgr.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onConnectFailed();
                                }
                            }
                        });
                    }
                    synchronized (BluetoothMgr.this) {
                        BluetoothMgr.this.connecting = false;
                    }
                }
            };
            t.start();
        }
    }

    public interface ConnectCallback {
        void onConnected();

        void onConnectFailed();

        void onConnectBusy();
    }

    /**
     * Outcome of one request: error marks a BT_ERROR transport status, ok marks a reply whose
     * status field is "ok", and data holds the parsed "res" payload.
     */
    public static class BtResponse {
        private boolean error = false;
        private boolean ok = false;
        private Object data;
        private String resJson;
        private String rawMsg;//原始bt数据

        public boolean getError() {
            return this.error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public void setOk(boolean ok) {
            this.ok = ok;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isOk() {
            return this.ok;
        }

        public Object getData() {
            return this.data;
        }

        public String getResJson() {
            return resJson;
        }

        public void setResJson(String resJson) {
            this.resJson = resJson;
        }

        public String getRawMsg() {
            return rawMsg;
        }

        public void setRawMsg(String msg) {
            this.rawMsg = msg;
        }

        /**
         * Example: reply {"status":"ok","res":"{...}"} gives ok=true, resJson set to the res text
         * and data parsed into cls; {"status":"fail"} gives ok=false with no data. A reply that is
         * not JSON throws JSONException to the caller. With autoParse the res text is mapped onto
         * cls by YHGson; otherwise cls must be a JsonDataBean with a no-arg constructor that
         * parses itself.
         */
        public static BtResponse parse(BtResult res, Class cls, boolean autoParse) throws YHJsonSyntaxException, JSONException {
            BtResponse response = new BtResponse();
            if (res.getBtStatus() == BtResult.BtStatus.BT_ERROR) {
                response.setOk(false);
                response.setError(true);
            } else {
                // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
                String s = new String(res.getMsg());
                response.setRawMsg(s);
                JSONObject obj = new JSONObject(new String(res.getMsg()));
                // optString yields "" for a missing key, so a reply without status counts as not
                // ok.
                response.setOk(obj.optString("status").equals("ok"));
                MMLog.autoDebug(obj.toString());
                if (response.isOk()) {
                    response.setResJson(obj.optString("res"));
                    if (cls != null) {
                        if (autoParse) {
                            YHGson g = new YHGson();
                            response.setData(g.fromJson(obj.optString("res"), cls));
                        } else {
                            try {
                                JsonDataBean bean = (JsonDataBean) cls.newInstance();
                                bean.parseJson(obj.optString("res"));
                                response.setData(bean);
                            } catch (InstantiationException e1) {
                                // If the bean cannot be created, ok stays true but data stays
                                // null.
                                e1.printStackTrace();
                            } catch (IllegalAccessException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
            return response;
        }
    }

    public interface ResultCallback {
        void onResult(BtResponse result);
    }

    /**
     * Blocks the calling thread until the device answers. The lock lets only one request use the
     * shared stream at a time, so replies cannot interleave. With no open stream, or on any
     * failure, the result has ok=false and error=false. A null params is sent as an empty map, so the
     * request always carries a parameter object.
     */
    public BtResponse sendRequest(StorageApi api, Object params) {
        BtResponse response = new BtResponse();
        synchronized (lock) {
            if (null != btClientStream) {
                try {
                    // The Request carries the API's uri and the params; YHGson turns it into JSON
                    // text before it is sent as bytes.
                    Request req = new Request(api.getUri(), params == null ? new HashMap<String, Object>() : params);
                    YHGson g = new YHGson();
                    String json = g.toJson(req);
                    // Blocks until the device replies, with the lock held the whole time.
                    BtResult res = btClientStream.call(json.getBytes());
                    response = BtResponse.parse(res, api.getCls(), api.isAutoParse());
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                    response.setOk(false);
                }
            } else {
                response.setOk(false);
            }
        }

        return response;
    }

    /**
     * Runs sendRequest on the pool; callback runs on the pool thread, then mainCallback is posted
     * to the main thread, and both receive the same response object.
     */
    public void sendRequestAsync(final StorageApi api, final Object params, final ResultCallback callback, final ResultCallback mainCallback) {
        Future f = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                final BtResponse response = sendRequest(api, params);
                if (null != callback) {
                    callback.onResult(response);
                }

                if (null != mainCallback) {
                    MsgMgr.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mainCallback.onResult(response);
                        }
                    });
                }
            }
        });
        futures.add(f);
    }


    /**
     * Current discovery listener, set by startScan and startDiscovery and cleared by
     * stopDiscovery; onDeviceFound drops devices while it is null.
     */
    private DiscoveryListener listener;

    public interface DiscoveryListener {
        void onDeviceFound(BtDeviceInfo btDevice);

        void onDiscoveryFinished();

        void onScanStopped();
    }

    /**
     * Set by setBluetoothEnabled; the receiver reports only STATE_ON and STATE_OFF to it, so the
     * turning-on and turning-off states are not passed on.
     */
    private StateListener stateListener;

    public interface StateListener {
        void onAdapterStateChanged(boolean enabled);
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * enable and disable return before the change completes; the outcome reaches stateListener
     * through ACTION_STATE_CHANGED.
     */
    public void setBluetoothEnabled(boolean enabled, StateListener stateListener) {
        this.stateListener = stateListener;
        if (enabled) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    private ScanCallback scanCallback;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScan(final DiscoveryListener listener) {
        stopDiscovery();
        this.listener = listener;
        if (null == this.leScanner) {
            BluetoothManager manager = (BluetoothManager) ChainedApp.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = manager.getAdapter();
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        if (leScanner != null) {
            // Only advertisements that carry the BLE_UUID service pass the filter.
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BtUtil.BLE_UUID)).build();
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    Logger2.log("callbackType:" + callbackType + "\n onScanResult:" + result.toString());
                    // onDeviceFound does not de-duplicate, so a device seen repeatedly is looked
                    // up on each report.
                    onDeviceFound(result.getDevice());
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        // Process the result.
                        onDeviceFound(result.getDevice());
                        Logger2.logTag("_test", "onScanResult: \n" + result.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
            leScanner.startScan(Collections.singletonList(filter),
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        } else if (null != listener) {
            listener.onDiscoveryFinished();
        }
    }

    /**
     * Called from scan callbacks and from the ACTION_FOUND broadcast. Valid devices are looked up
     * by model code on a pool thread, and only a device with a non-empty model list is reported.
     */
    public void onDeviceFound(BluetoothDevice device) {
        if (null != listener) {
            final BtDeviceInfo info = new BtDeviceInfo(device);
            if (info.valid) {
                final List<String> models = new ArrayList<String>();
                // The lookup takes a list, here holding just this device's model code.
                models.add(info.getModelCode());

                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.log(info.device.getName() + " 开始请求");
                        // Blocking HTTP call, which is why it runs on a pool thread.
                        ResponseHttp responseHttp = ModuleMgr.getDeviceSetupApi().getModelInfos(models);
                        if (responseHttp.isOk()) {
                            ModelInfosBean modelInfosBean = (ModelInfosBean) responseHttp.getBaseBean();
                            Logger2.log(info.device.getName() + " reqModelInfos success");
                            // An empty list is logged and the device is not reported.
                            if (modelInfosBean.getList().size() == 0) {
                                YHLog.d(getClass().getSimpleName(), "btDeviceReqResult:" + info.device.getName() + "    modelInfosBean:" + modelInfosBean.getList().size());
                                return;
                            } else {
                                YHLog.d(getClass().getSimpleName(), "btDeviceReqResult:" + info.device.getName() + "    modelInfosBean:" + modelInfosBean.getList().size() + "     " + modelInfosBean.getList().get(0).toString());
                            }
                            // The first model in the list is attached to the device before it is
                            // reported.
                            info.setModel(modelInfosBean.getList().get(0));
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because stopDiscovery may
                                    // clear the listener while the lookup runs.
                                    if (listener != null) {
                                        listener.onDeviceFound(info);
                                    }
                                }
                            });
                        } else {
                            Logger2.log(info.device.getName() + " reqModelInfos failed " + responseHttp.getException().getMsg());
                        }
                    }
                });
            }
        }
    }

    @MainThread
    public void startDiscovery(final DiscoveryListener listener) {
        this.listener = listener;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger2.log("startSuccess " + bluetoothAdapter.startDiscovery());
            }
        }, 500);
    }

    @MainThread
    public void stopDiscovery() {
        // The old listener hears onScanStopped before it is replaced, so it can tell a stop from a
        // natural finish.
        if (null != listener) {//清楚正在执行的listener
            listener.onScanStopped();
        }
        listener = null;
        // Cancels classic discovery and the BLE scan both, whichever one was started.
        bluetoothAdapter.cancelDiscovery();
        // scanCallback is only created once leScanner is non-null, so the scanner exists here.
        if (null != scanCallback && Build.VERSION.SDK_INT >= 21) {
            leScanner.stopScan(scanCallback);
        }
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stays STATE_OFF except on ACTION_STATE_CHANGED, where the intent's extra replaces
            // it.
            int state = BluetoothAdapter.STATE_OFF;
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                YHLog.d("BluetoothMgr", "bluetoothSearch:" + foundDevice.getName() + "    " + foundDevice.getAddress());
                // Devices found by classic discovery go through the same name check and model
                // lookup as BLE results.
                onDeviceFound(foundDevice);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                YHLog.d("BluetoothMgr", "STARTED_DISCOVERY");
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                YHLog.d("BluetoothMgr", "FINISH_DISCOVERY");
                if (listener != null) {
                    listener.onDiscoveryFinished();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The -1 fallback matches neither case, so such an intent is ignored.
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (null != stateListener) {
                            stateListener.onAdapterStateChanged(true);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (null != stateListener) {
                            stateListener.onAdapterStateChanged(false);
                        }
                        break;
                }
            }

        }
    };

    /**
     * Parses a device name of the form YH_<modelCode>_<flags>. Example: "YH_A1_10" splits into
     * ["YH","A1","10"], giving modelCode "A1", first flag true, second false, valid=true;
     * "YH_A1_1" fails because flags has fewer than two characters.
     */
    public static class BtDeviceInfo {
        private BluetoothDevice device;
        private boolean hasFlagOne = false;
        private boolean hasFlagTwo = false;
        private ModelInfosBean.ModelBean model;
        private String modelCode;
        private boolean valid = false;

        public BtDeviceInfo(BluetoothDevice btDevice) {
            // TextUtils.isEmpty covers a null name, which a device without a known name can have.
            if(!TextUtils.isEmpty(btDevice.getName())){
                String[] strs = btDevice.getName().split("_");
                if(strs.length>=3){
                    if("YH".equals(strs[0])) {
                        Logger2.log("YHBluetoothDevice code " + btDevice.getBluetoothClass().getMajorDeviceClass());
                        String flags = strs[2];
                        if (flags.length() >= 2) {
                            modelCode = strs[1];
                            // Only the character '1' counts as set; any other character leaves the
                            // flag false.
                            hasFlagOne = "1".equals(String.valueOf(flags.charAt(0)));
                            hasFlagTwo = "1".equals(String.valueOf(flags.charAt(1)));
                            this.device = btDevice;
                            // Set only when every check passes; otherwise device and modelCode
                            // stay null and onDeviceFound skips the device.
                            this.valid = true;
                            MMLog.autoDebug("btDevice valid:" + this.valid);
                        }
                    }
                }
            }
        }

        /**
         * Null unless the name parsed as valid.
         */
        public String getModelCode() {
            return modelCode;
        }

        /**
         * The first flag of the name: the box is activated already, so it is offered for a Wi-Fi
         * change and not for activation.
         */
        public boolean isActivated() {
            return hasFlagOne;
        }

        /**
         * Null until onDeviceFound attaches the first looked-up model, which happens before the
         * device is reported.
         */
        public ModelInfosBean.ModelBean getModel() {
            return model;
        }

        public void setModel(ModelInfosBean.ModelBean model) {
            this.model = model;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

}
