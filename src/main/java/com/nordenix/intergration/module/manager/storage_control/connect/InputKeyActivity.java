/*
 * Lets the user type a short code for a device key, resolves it to a full key on the server,
 * confirms the key in a dialog and then checks it. The short input comes first; its lookup opens a
 * confirm dialog with a masked key, shows an error, or swaps in the longer input started from the
 * short code. Confirming runs checkKey, where the result code and the isChangeWifi and
 * isChangeStorage intent flags choose an activation screen, a storage-change screen or a Bluetooth
 * connection. A Bluetooth success leads on to Wi-Fi setup screens, and onResume closes any
 * Bluetooth connection each time the screen returns.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.BluetoothConnectDialog;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class InputKeyActivity extends BaseActivity {

    private TextView helpTextView;//帮助

    private CustomCodeInputView small_input_view;//短码输入
    private CustomCodeInputView long_input_view;//长码输入

    /**
     * When true, a checked key goes to Bluetooth and then to Wi-Fi setup instead of activation; in
     * checkKey this flag takes priority over isChangeStorage.
     */
    private boolean isChangeWifi = false;//是否更改wifi
    /**
     * Passed on to the storage-change key screen, the Bluetooth Wi-Fi list screen and the
     * storage-change Wi-Fi screen.
     */
    private String clusterId;
    private TextView inputKeyTitleInfo;
    private String serialNumber;
    /**
     * Sends a successful check to the storage-change screens instead of the normal activation
     * screens; it is only consulted when isChangeWifi is false.
     */
    private boolean isChangeStorage = false;
    /**
     * Passed unchanged to both storage-change screens.
     */
    private String preSerialNumber;

    /**
     * Read from the intent and passed to the help chat, the key-location instructions and the
     * storage-change key screen.
     */
    private String model;//型号
    /**
     * Held so onResume can reset its connect-success flag after the user comes back to this
     * screen.
     */
    private BluetoothConnectDialog bluetoothConnectUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_input_key_activity);
        // String extras come back null when the launcher omits them, and the boolean flags default
        // to false, which selects the plain activation path.
        clusterId = getIntent().getStringExtra("clusterId");
        serialNumber = getIntent().getStringExtra("serialNumber");
        isChangeWifi = getIntent().getBooleanExtra("isChangeWifi", false);
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        model = getIntent().getStringExtra("model");
        initToolBar(getResources().getString(R.string.activate_inputCode_button));
        initConnectView();
    }

    private void initConnectView() {
        inputKeyTitleInfo = findViewById(R.id.union_activity_title);
        inputKeyTitleInfo.setText(getResources().getString(R.string.activate_inputCode_L1Pro_topText));
        TextView union_activity_info = findViewById(R.id.union_activity_info);
        union_activity_info.setText(getResources().getString(R.string.activate_inputCode_L1Pro_middleText));
        initToInstructionText();

        long_input_view = findViewById(R.id.long_input_view);
        long_input_view.setInputFinishListener(new CustomCodeInputView.OnInputFinishListener() {
            @Override
            public void onFinish(CustomCodeInputView view, String content) {
                // Runs once the long input is complete, and sends its content through the same
                // lookup call the short input uses.
                getKeyFromLongKey(content);
            }

            @Override
            public void onClear(CustomCodeInputView view) {

            }
        });
        small_input_view = findViewById(R.id.small_input_view);
        // Starts empty with a length of 4; finishing it triggers the first lookup.
        small_input_view.init("", 4);
        small_input_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                small_input_view.requestEtFocus();
            }
        });
        small_input_view.setInputFinishListener(new CustomCodeInputView.OnInputFinishListener() {
            @Override
            public void onFinish(CustomCodeInputView view, String content) {
                getKeyFromSmallKey(content);
            }

            @Override
            public void onClear(CustomCodeInputView view) {

            }
        });
        // Stays hidden until a short-code lookup fails with code 95002. INVISIBLE keeps its space
        // in the layout, so the screen does not shift when it appears.
        long_input_view.setVisibility(View.INVISIBLE);
        long_input_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long_input_view.requestEtFocus();
            }
        });
        helpTextView = findViewById(R.id.tv_find_customer_service);
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showSobotChat(InputKeyActivity.this, model);
            }
        });
    }

    /**
     * The key must be at least 8 characters long, or substring throws. Only the first eight are
     * shown: "ABCD1234EFGH…" becomes "ABCD - 1234 - **** - **** - ****".
     */
    private String getKeyDisplayString(String key) {
        return key.substring(0, 4) + " - " + key.substring(4, 8) + " - **** - **** - ****";
    }


    private void getKeyFromSmallKey(final String key) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getDeviceSetupApi().getKeyByMiniKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                // The loader is closed before any branch, so none of the dialogs below appears on
                // top of it.
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    StorageKeyBean storageKeyBean = (StorageKeyBean) http.getBaseBean();
                    // The full key is kept for the check, and only the masked form from
                    // getKeyDisplayString is shown to the user.
                    showConfirmKeyDialog(storageKeyBean.getKey(), getKeyDisplayString(storageKeyBean.getKey()));
                } else {
//                    找不到key
                    if (http.getException().getCode() == 95001) {
                        // The short input is not cleared here, so the user can edit the code after
                        // closing the dialog.
                        canNotFindKeyDialog(http.getException().getMsg());
                    } else if (http.getException().getCode() == 95002) {
//                        找不到完整key
                        setKeyTitleInfo();
                        long_input_view.setVisibility(View.VISIBLE);
                        small_input_view.setVisibility(View.GONE);
                        long_input_view.init(key, 8);
                        long_input_view.requestEtFocus();
                    } else {
                        // Any other failure offers Retry, which repeats the same short-code
                        // lookup, or Cancel, which empties the short input.
                        CommonAlertDialog dialog = new CommonAlertDialog(InputKeyActivity.this, http.getException().getMsg());
                        dialog.addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getKeyFromSmallKey(key);
                                    }
                                }
                        ).addButton(getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                small_input_view.clear();
                            }
                        }).show4();

                    }

                }
            }
        });

    }

    private void getKeyFromLongKey(final String key) {
        ModuleMgr.getDeviceSetupApi().getKeyByMiniKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                // No loader is shown before this call, so this dismiss covers only the case where
                // one is already open.
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    StorageKeyBean storageKeyBean = (StorageKeyBean) http.getBaseBean();
                    showConfirmKeyDialog(storageKeyBean.getKey(), getKeyDisplayString(storageKeyBean.getKey()));
                } else {
//                    找不到key
                    if (http.getException().getCode() == 95001) {
                        // Unlike the short-code path, the long input is emptied before the
                        // message, so the next attempt starts from nothing.
                        long_input_view.clear();
                        canNotFindKeyDialog(http.getException().getMsg());
                    } else {
                        // Retry repeats the lookup with the same long code, and Cancel empties the
                        // long input.
                        CommonAlertDialog dialog = new CommonAlertDialog(InputKeyActivity.this, http.getException().getMsg());
                        dialog.addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getKeyFromLongKey(key);
                                    }
                                }
                        ).addButton(getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long_input_view.clear();
                            }
                        }).show4();
                    }

                }
            }
        });

    }

    private void initToInstructionText() {
        final Context  activity = this;
        findViewById(R.id.find_where_is_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showBarcodeInstructionActivity(activity, model);
            }
        });
    }

    /**
     * key is the value that will be checked, while displayKey is only put into the message text.
     * "Incorrect" closes the dialog and returns focus to whichever input is visible, without
     * clearing it.
     */
    private void showConfirmKeyDialog(final String key, String displayKey) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, String.format(getResources().getString(R.string.activate_inputCode_confirmAlert_title), displayKey));
        dialog.addButton(getResources().getString(R.string.activate_inputCode_confirmAlert_incorrect), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (small_input_view.getVisibility() == View.VISIBLE) {
                            small_input_view.requestEtFocus();
                        } else {
                            long_input_view.requestEtFocus();
                        }
                    }
                }
        ).addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        }).showDialog(this);
    }

    private void canNotFindKeyDialog(String info) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, info);
        dialog.addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).showDialog(this);
    }

    /**
     * Called only after the user confirms a resolved key. A transport failure and any result code
     * not handled below both lead to a Retry dialog that runs this check again with the same key.
     */
    private void checkKey(final String key) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getDeviceSetupApi().checkKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    CheckKeyBean beanData = (CheckKeyBean) http.getBaseBean();
                    // Code 0 is a usable key. In Wi-Fi-change mode it goes straight to Bluetooth,
                    // otherwise to the storage-change or the normal activation screen, depending
                    // on isChangeStorage.
                    if (beanData.getErr_code() == 0) {
                        if (isChangeWifi) {
                            InputKeyActivity.this.connect(key, beanData.getModel(), beanData.getErr_msg());
                        } else {
                            if (isChangeStorage) {
                                UIShowManager.showStorageChangeKeyActivate(InputKeyActivity.this, key, clusterId, preSerialNumber, model);
                            } else {
                                UIShowManager.showKeyActivateResult(InputKeyActivity.this, key, beanData.getModel());
                            }
                        }
                    } else if (beanData.getErr_code() == 95003) {
                        if (isChangeWifi) {
                            InputKeyActivity.this.connect(key, beanData.getModel(), beanData.getErr_msg());
                        } else {
                            showErrorDialog(beanData.getErr_msg());
                        }
                    } else if (beanData.getErr_code() == 95004 || beanData.getErr_code() == 95005) {
                        InputKeyActivity.this.connect(key, beanData.getModel(), beanData.getErr_msg());
                    } else {
                        showRetryErrorDialog(key, beanData.getErr_msg());
                    }
                } else {
                    showRetryErrorDialog(key, http.getException().getMsg());
                }
            }
        });
    }

    /**
     * deviceModel must not be null, since equals is called on it. Only the model "M1" starts a
     * Bluetooth connection; any other model shows errMsg with a Retry that runs checkKey again.
     */
    private void connect(final String barcode, String deviceModel, String errMsg) {
        if (deviceModel.equals("M1")) {
            bluetoothConnectUtil = new BluetoothConnectDialog(this, new BluetoothConnectDialog.ConnectListener() {
                @Override
                public void onSuccess(BluetoothMgr.BtDeviceInfo btDeviceInfo) {
                    ToastUtil.show(getResources().getString(R.string.more_setWIFI_connect_succeed));
                    // In Wi-Fi-change mode the phone's current network is handed to the password
                    // screen, so the user does not have to pick it from a list.
                    if (isChangeWifi) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // The phone's current Wi-Fi is offered as the default network only when
                        // Wi-Fi is on and connected to a network; otherwise the user picks a
                        // network on the Bluetooth Wi-Fi screen.
                        if (wifiManager.isWifiEnabled() && wifiInfo != null && wifiInfo.getNetworkId() != -1) {
                            WifiList.WifiData wifiData = new WifiList.WifiData();
                            wifiData.setSsid(wifiInfo.getSSID());
                            wifiData.setBssid(wifiInfo.getBSSID());
                            // calculateSignalLevel with 6 levels maps the RSSI into a bar count
                            // from 0 to 5.
                            wifiData.setLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6));
                            UIShowManager.showWifiSetPsw(InputKeyActivity.this, WifiSetType.BT, wifiData);
                        } else {
                            UIShowManager.showWifiBtSet(InputKeyActivity.this, clusterId);
                        }
                    } else {
                        // In activation mode the connected device is registered with the setup API
                        // before the Wi-Fi screens open.
                        ModuleMgr.getDeviceSetupApi().setListener(btDeviceInfo);
                        //  蓝牙连接  清空当前激活信息
                        ModuleMgr.getDeviceSetupApi().setActivateDeviceBean((ActivateDeviceBean) null);
                        // isChangeStorage picks the storage-change Wi-Fi screen, which also needs
                        // clusterId and preSerialNumber; otherwise the normal activation Wi-Fi
                        // screen opens.
                        if (!isChangeStorage) {
                            UIShowManager.showActivateWIFI(InputKeyActivity.this);
                        } else {
                            UIShowManager.showStorageChangeWIFI(InputKeyActivity.this, clusterId, preSerialNumber);
                        }
                    }
                }

                @Override
                public void onError() {
                    // Both inputs are cleared on failure, so the user must enter a code again
                    // before the next attempt.
                    ToastUtil.show(getResources().getString(R.string.activate_connectDevice_disconnect));
                    long_input_view.clear();
                    small_input_view.clear();
                }
            });
            // The full key is used as the barcode for the connection, together with whether a BLE
            // scanner can be used on this phone.
            bluetoothConnectUtil.startConnectBluetoothProgress(barcode, BtUtil.canUseBleScanner(this));
        } else {
            showRetryErrorDialog(barcode, errMsg);
        }
    }


    /**
     * Used only for code 95003 outside Wi-Fi-change mode. Acknowledging it clears both inputs,
     * while the visible one stays shown.
     */
    private void showErrorDialog(String info) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, info);
        dialog.addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long_input_view.clear();
                small_input_view.clear();
            }
        }).showDialog(this);
    }

    //    错误提示 重试
    private void showRetryErrorDialog(final String key, String errorMsg) {
        // Cancel only closes the dialog and leaves both inputs as they were. Retry runs checkKey
        // again with the same full key, without repeating the short-code lookup.
        CommonAlertDialog dialog = new CommonAlertDialog(this, errorMsg);
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        }).show4();
    }

    /**
     * Called when the long input is revealed: it replaces the heading text and hides the middle
     * text, whose space stays reserved because it is INVISIBLE.
     */
    private void setKeyTitleInfo() {
        inputKeyTitleInfo.setText(R.string.activate_inputCode_supplement);
        findViewById(R.id.union_activity_info).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, the first one included. When the user comes back from a later
        // screen, the Bluetooth connection made from here is therefore dropped.
        BluetoothMgr.getInstance().closeConnection();//断掉蓝牙
        // The dialog only exists after an M1 connection attempt, hence the null check. Its success
        // flag is set back to false so it no longer counts the dropped connection as live.
        if (bluetoothConnectUtil != null) {
            bluetoothConnectUtil.setConnectSuccess(false);
        }
    }
}
