/*
 * Scans a barcode and uses it to start device activation over Bluetooth or through a key check
 * against the server. When the base capture screen decodes a code, `getResult` only logs it. It
 * then starts a Bluetooth scan, connects to the device reported in `onDeviceFound`, and registers
 * it with the device-setup API. Next it asks the device for its storage state, and the network
 * state in the reply decides the next screen or dialog. Key checks go to the server, and the
 * intent extras `isChangeStorage`, `cluster_id`, `damageSerNum` and `model` pick which activation
 * screen follows and are passed along to it. Every network callback dismisses the shared loading
 * dialog before showing any result.
 */
package com.nordenix.intergration.module.manager.storage_control.activate.lan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.intergration.bean.manager.StorageState;
import com.nordenix.intergration.common.zxing.CaptureActivity;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.log.MMLog;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.google.zxing.BarcodeFormat;

@Deprecated
public class BarCodeActivity extends CaptureActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        initToolBar("扫码激活");
        initMenuView();
        // Sets up the base class's camera and viewfinder for barcode scanning, with a white mask
        // and no prompt text.
        getCameraManager().setMode(CameraManager.Mode.BarCode);
        getViewfinderView().setMaskColor(R.color.white);
        getViewfinderView().setShowText(false);
        // Tapping this view opens the barcode instruction screen through `onClick` at the end of
        // the class.
        findViewById(R.id.lan_connect_shape_code).setOnClickListener(this);
    }

    /**
     * Adds a toolbar item for manual entry. Only when the intent has `isChangeStorage` set to true
     * does it open the change-storage key input screen, with the `cluster_id`, `damageSerNum` and
     * `model` extras. Otherwise a tap does nothing. Returning false leaves the menu click
     * unconsumed.
     */
    private void initMenuView() {
        final Context activity = this;
        //手动输入
        addMenu("手动输入", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (getIntent().getBooleanExtra("isChangeStorage", false)) {
                    //修改中枢激活
                    UIShowManager.showInputKeyChangeStorageActivity(activity, getIntent().getStringExtra("cluster_id"), getIntent().getStringExtra("damageSerNum"), getIntent().getStringExtra("model"));
                }
                return false;
            }
        });
    }

    /**
     * A code is legal if it is either a dashed key or any 12-character string.
     */
    private boolean codeIsLegal(String data) {
        return isKey(data) || isMac(data);
    }

    /**
     * Needs exactly 24 characters that split on dashes into exactly 5 parts. For example,
     * "ABCD-EFGH-IJKL-MNOP-QRST" is 20 key characters plus 4 dashes, giving 24 characters and 5
     * parts, so it returns true.
     */
    private boolean isKey(String code) {
        if (code == null || code.length() != 24 || code.split("-").length != 5) {
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked. Any 12-character key from the server passes whatever its
     * characters are.
     */
    private boolean isSmallKeyFromServer(String code) {
        if (code == null || code.length() != 12) {
            return false;
        }
        return true;
    }

    /**
     * Like the server-key check, this tests only the length, so every 12-character string passes.
     */
    private boolean isMac(String code) {
        if (code == null || code.length() != 12) {
            return false;
        }
        return true;
    }

    /**
     * Removes every dash, so a 24-character dashed key becomes 20 characters. The regex "-"
     * matches a literal dash.
     */
    private String getKeyWithoutSplite(String key) {
        return key.replaceAll("-", "");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.mgr_activate_barcode_activity;
    }

    @Override
    public void getResult(String result, BarcodeFormat format) {
        Logger2.log(result + " " + format);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "连接中");
        progressDialog.setCancelable(true);
        BluetoothMgr.getInstance().startScan(new BluetoothMgr.DiscoveryListener() {
            @Override
            public void onScanStopped() {

            }

            @Override
            public void onDeviceFound(final BluetoothMgr.BtDeviceInfo device) {
                // Discovery is stopped before connecting, and the progress dialog gives way to the
                // loading dialog for the length of the connection attempt.
                progressDialog.dismiss();
                BluetoothMgr.getInstance().stopDiscovery();
                LoadingDialog.showLoading(BarCodeActivity.this);
                BluetoothMgr.getInstance().connectBt(device.getDevice(), new BluetoothMgr.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        Logger2.log("onSuccess");
                        ToastUtil.show("连接成功");
                        LoadingDialog.dismiss();
                        // The connected device becomes the setup API's listener target, and any
                        // earlier activation bean is cleared before the state query. The cast on
                        // null selects the overload that takes `ActivateDeviceBean`.
                        ModuleMgr.getDeviceSetupApi().setListener(device);
                        ModuleMgr.getDeviceSetupApi().setActivateDeviceBean((ActivateDeviceBean)null);
                        requestStorageState();
                    }

                    @Override
                    public void onConnectFailed() {
                        ToastUtil.show("连接失败");
                        Logger2.log("onError");
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onConnectBusy() {

                    }
                });
            }

            @Override
            public void onDiscoveryFinished() {
            }
        });
    }

    /**
     * Builds a masked key that shows only the first 8 characters. "ABCD-EFGH-IJKL-MNOP-QRST" and
     * "ABCDEFGHIJKL" both give "ABCD - EFGH - **** - **** - ****". Any other length gives only " -
     * **** - **** - ****".
     */
    private String getKeyString(String serverKey) {
        StringBuilder builder = new StringBuilder();
        if (serverKey.length() == 24) {
            String[] keys = serverKey.split("-");
            builder.append(keys[0]);
            builder.append(" - ");
            builder.append(keys[1]);
        } else if (serverKey.length() == 12) {
            builder.append(serverKey.substring(0, 4));
            builder.append(" - ");
            builder.append(serverKey.substring(4, 8));
        }
        builder.append(" - ");
        builder.append("****");
        builder.append(" - ");
        builder.append("****");
        builder.append(" - ");
        builder.append("****");
        return builder.toString();
    }

    /**
     * One button leads to the manual-input suggestion. The other sends the full unmasked key to
     * `checkKey`.
     */
    private void showConfirmKeyDialog(final String key, String body) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "请确认设备前8位", body);
        dialog.addButton("KEY不正确", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTryInputDialog();
            }
        });
        dialog.addButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        });
        dialog.show4();

    }

    //可尝试手动输入
    private void showTryInputDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "可尝试手动输入KEY");
        dialog.addButtonNoListener("取消");
        dialog.addButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动输入
                if (getIntent().getBooleanExtra("isChangeStorage", false)) {
                    //修改中枢激活
                    UIShowManager.showInputKeyChangeStorageActivity(BarCodeActivity.this, getIntent().getStringExtra("cluster_id"), getIntent().getStringExtra("damageSerNum"), getIntent().getStringExtra("model"));
                }
            }
        });
        dialog.show4();
    }

    private void showErrorDialog(String msg) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, msg);
        dialog.addButtonNoListener("知道了");
        dialog.show4();
    }

    /**
     * Keeps the key so that Retry repeats `checkKey` with exactly the same value.
     */
    private void showRetryErrorDialog(final String key, String msg) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, msg);
        dialog.addButtonNoListener("取消");
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        });
        dialog.show4();
    }

    /**
     * Sends the key to the server with its dashes removed. On success, `isChangeStorage` chooses
     * the screen. The change-storage screen gets the key as it was given, and the new-device
     * result screen gets the undashed key and the model. On failure, code 95004 gets a retry
     * dialog and any other code gets a plain error dialog.
     */
    private void checkKey(final String key) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getDeviceSetupApi().checkKey(getKeyWithoutSplite(key), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // The loading dialog is dismissed first so it does not cover the dialog or screen
                // that follows.
                LoadingDialog.dismiss();
                if (response.isOk()) {
                    if (getIntent().getBooleanExtra("isChangeStorage", false)) {
                        //修改中枢激活
                        UIShowManager.showStorageChangeKeyActivate(BarCodeActivity.this, key, getIntent().getStringExtra("cluster_id"), getIntent().getStringExtra("damageSerNum"), getIntent().getStringExtra("model"));
                    } else {
                        //新机激活
                        UIShowManager.showKeyActivateResult(BarCodeActivity.this, getKeyWithoutSplite(key), getIntent().getStringExtra("model"));
                    }
                } else {
                    if (response.getException().getCode() == 95004) { //重试
                        showRetryErrorDialog(key, response.getException().getMsg());
                    } else {
                        showErrorDialog(response.getException().getMsg());
                    }
                }
            }
        });
    }

    /**
     * Looks up the device key by MAC. A 12-character key leads to the masked confirmation dialog
     * and any other length to the invalid-key dialog. A failed request shows the server's message
     * with a single acknowledge button.
     */
    private void getKeyByMac(String mac) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getDeviceSetupApi().getKeyByMac(mac, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                LoadingDialog.dismiss();
                if (response.isOk()) {
                    // The cast relies on this request always returning a `StorageKeyBean`.
                    final StorageKeyBean bean = (StorageKeyBean) response.getBaseBean();
                    if (!isSmallKeyFromServer(bean.getKey())) {
                        showKeyInvalidDialog();
                    } else {
                        showConfirmKeyDialog(bean.getKey(), getKeyString(bean.getKey()));
                    }
                } else {
                    CommonAlertDialog dialog = new CommonAlertDialog(BarCodeActivity.this, response.getException().getMsg());
                    dialog.addButtonNoListener("知道了");
                    dialog.show4();
                }
            }
        });
    }

    private void showKeyInvalidDialog() {
        showErrorDialog("KEY不合法");
    }

    /**
     * Asks the device for its storage state over Bluetooth. If `net_state` is "connected", the
     * result screen opens. Otherwise ETHERNET gets the cable dialog, and WIFI or any other type
     * goes to `dealWithWifiError`. A failed request only shows a toast. Whatever the outcome, the
     * loading dialog is dismissed once the response arrives.
     */
    private void requestStorageState() {
        BluetoothMgr.getInstance().sendRequestAsync(StorageApi.storageState, null, null, new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse response) {
                if (response.isOk()) {
                    StorageState storageState = (StorageState) response.getData();
                    if (storageState.net_state.equals("connected")) {
                        dealWithConnected();
                    } else {
                        if (storageState.net_type.equals("ETHERNET")) {
                            dealWithEthernetError();
                        } else if (storageState.net_type.equals("WIFI")) {
                            dealWithWifiError();
                        } else {
                            dealWithWifiError();
                        }
                    }
                    MMLog.autoDebug(response.getData());
                } else {
                    ToastUtil.show("请求失败，请重试");
                }
                LoadingDialog.dismiss();
            }
        });
    }

    private void dealWithConnected() {
        //进入成功页面
        UIShowManager.showActivateResult(this, null);
    }

    private void dealWithWifiError() {
    }

    /**
     * Shown when a cabled device still cannot get online. Its second button sends the user down
     * the Wi-Fi path.
     */
    private void dealWithEthernetError() {
        //还是无法上网，弹出框
        CommonAlertDialog dialog = new CommonAlertDialog(this, "设备无法上网", "检测到您的设备已插上网线，但无法上网。");
        dialog.addButtonNoListener("取消");
        dialog.addButton("使用WIFI上网", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealWithWifiError();
            }
        });
        dialog.show4();
    }

    @Override
    public void onClick(View v) {
        // Only the instruction view is handled. Any other id falls through the switch and nothing
        // happens.
        switch (v.getId()) {
            case R.id.lan_connect_shape_code:
                UIShowManager.showBarcodeInstructionActivity(BarCodeActivity.this, getIntent().getStringExtra("model"));
                break;
        }
    }
}
