/*
 * Handles scan results when activating a storage device or replacing the main one. A free,
 * unactivated device opens the activate screen, or the storage-change screen when isChangeStorage
 * is set; an already bound device only shows the server message. An offline M1 is reached over
 * Bluetooth through BluetoothConnectDialog to set up Wi-Fi, while other models get a retry prompt.
 * onResume drops the Bluetooth link and clears the helper's success flag.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class ActivateStorageCodeScanPresenter extends AbstractStorageCodeScanPresenter {
    private boolean isChangeStorage = false;    //是否是换机状态
    private String clusterId;   //如果是更换主存，则需要提供主存id
    private String preSerialNumber; //如果是换机状态，需要提供之前的主存相对大名
    /**
     * Held so onResume can reset its success flag; replaced on each offline M1 result.
     */
    private BluetoothConnectDialog bluetoothConnectUtil;

    public ActivateStorageCodeScanPresenter(BaseActivity baseActivity, StorageCodeScanView codeScanView, boolean isChangeStorage, String preSerialNumber, String clusterId) {
        super(baseActivity, codeScanView);
        this.isChangeStorage = isChangeStorage;
        this.preSerialNumber = preSerialNumber;
        this.clusterId = clusterId;
    }

    @Override
    protected void onStorageOnlineAndNotActivate(String key, String type) {
        if (!isChangeStorage) {
            //扫描二维码未同步主存状态，去激活。
            UIShowManager.showKeyActivateResult(getContext(), key, type);
        } else {
            //更换主存
            UIShowManager.showStorageChangeKeyActivate(getContext(), key, clusterId, preSerialNumber, type);
        }
    }

    @Override
    protected void onStorageActivated(String key, String type, String err_msg) {
        codeScanView.showErrorDialog(err_msg);
    }

    @Override
    protected void onStorageNotOnline(final String key, String type, final String err_msg) {
        // Only the M1 model name takes the Bluetooth path; type is dereferenced here, so it must
        // not be null.
        if (type.equals(ClusterInfo.ClusterModel.MODEL_M1.name)) {
            //M1存储不在线，通过蓝牙连接设备配置WIFI
            bluetoothConnectUtil = new BluetoothConnectDialog(getContext(), new BluetoothConnectDialog.ConnectListener() {

                @Override
                public void onSuccess(BluetoothMgr.BtDeviceInfo deviceInfo) {
                    ToastUtil.show(getContext().getResources().getString(R.string.more_setWIFI_connect_succeed));
                    Logger2.log("onSuccess");
                    // Hands the connected device to the setup API and clears its activate-device
                    // bean before a Wi-Fi screen opens.
                    ModuleMgr.getDeviceSetupApi().setListener(deviceInfo);
                    ModuleMgr.getDeviceSetupApi().setActivateDeviceBean(null);
                    if (!isChangeStorage) {
                        //未同步主存，跳转到绑定激活wifi流程
                        UIShowManager.showActivateWIFI(getContext());
                    } else {
                        //更换主存
                        UIShowManager.showStorageChangeWIFI(getContext(), clusterId, preSerialNumber);
                    }
                }

                @Override
                public void onError() {
                    codeScanView.showErrorDialog(getContext().getResources().getString(R.string.activate_connectDevice_disconnect));
                }
            });
            // The key doubles as the Bluetooth match string: the helper connects to a found device
            // whose model code is a prefix of the key.
            bluetoothConnectUtil.startConnectBluetoothProgress(key, BtUtil.canUseBleScanner(getContext()));
        } else {
            //L1提供重试
            codeScanView.showRetryErrorDialog(key, err_msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any Bluetooth link when the screen returns and clears connectSuccess; if the
        // helper's 30-second timer is still running, its end will then report onError.
        BluetoothMgr.getInstance().closeConnection();
        if (bluetoothConnectUtil != null) {
            bluetoothConnectUtil.setConnectSuccess(false);
        }
    }
}
