/*
 * Handles scan results when changing the Wi-Fi of an existing storage device. A device that is not
 * yet activated gets an error, while a bound or offline device goes to connect. For any type other
 * than L1, connect checks the scan against the chosen storage, connects over Bluetooth and then
 * opens a Wi-Fi screen, prefilled with the phone's current network when there is one. L1 devices
 * get a retry prompt with the key.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

public class ChangeWifiStorageCodeScanPresenter extends AbstractStorageCodeScanPresenter {
    /**
     * Passed to the Wi-Fi list screen when the phone has no current network to prefill.
     */
    private String clusterId;
    /**
     * Held so onResume can reset its success flag.
     */
    private BluetoothConnectDialog bluetoothConnectUtil;
    private String serialNumber;    //存储相对大名,用于校验绑定的存储是否是当前按钮所属的存储

    public ChangeWifiStorageCodeScanPresenter(BaseActivity baseActivity, StorageCodeScanView codeScanView, String clusterId, String serialNumber) {
        super(baseActivity, codeScanView);
        this.clusterId = clusterId;
        this.serialNumber = serialNumber;
    }

    @Override
    protected void onStorageOnlineAndNotActivate(String key, String type) {
        //未激活
        codeScanView.showErrorDialog(getContext().getResources().getString(R.string.ChangeWifiStorageCodeScanPresenter_activation));
    }

    @Override
    protected void onStorageActivated(String key, String type, String err_msg) {
        connect(key, type, err_msg);
    }

    @Override
    protected void onStorageNotOnline(String key, String type, String err_msg) {
        connect(key, type, err_msg);
    }

    private void connect(final String key, String type, String err_msg) {
        //M1蓝牙配置wifi
        if (!"L1".equals(type)) {
            // Skipped when serialNumber is empty. Example: serialNumber ABCD-EFGH becomes
            // ABCDEFGH, so a scanned key ABCD passes and WXYZ shows the mismatch error.
            if (!TextUtils.isEmpty(serialNumber) && !getKeyWithoutSplit(serialNumber).startsWith(key)) {
                //校验扫描的二维码存储是否与点击的存储项相同
                codeScanView.showErrorDialog(getContext().getResources().getString(R.string.ChangeWifiStorageCodeScanPresenter_mismatch));
                return;
            }
            bluetoothConnectUtil = new BluetoothConnectDialog(getContext(), new BluetoothConnectDialog.ConnectListener() {

                @Override
                public void onSuccess(BluetoothMgr.BtDeviceInfo deviceInfo) {
                    WifiManager wifiManager = ((WifiManager) getContext().getSystemService(Context.WIFI_SERVICE));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // With Wi-Fi off or no connected network, the user picks a network. Otherwise
                    // the phone's current network is prefilled.
                    if (!wifiManager.isWifiEnabled() || wifiInfo == null || wifiInfo.getNetworkId() == -1) {
                        UIShowManager.showWifiBtSet(getContext(), clusterId);
                    } else {
                        WifiList.WifiData data = new WifiList.WifiData();
                        data.setSsid(wifiInfo.getSSID());
                        data.setBssid(wifiInfo.getBSSID());
                        // Maps the RSSI in dBm to a level from 0 to 5.
                        data.setLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(),6));
                        UIShowManager.showWifiSetPsw(getContext(), WifiSetType.BT, data);
                    }
                }

                @Override
                public void onError() {
                    codeScanView.showErrorDialog(getContext().getResources().getString(R.string.activate_connectDevice_disconnect));
                }
            });
            bluetoothConnectUtil.startConnectBluetoothProgress(key, BtUtil.canUseBleScanner(getContext()));
        } else {
            //L1提供重试
            codeScanView.showRetryErrorDialog(key, err_msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the Bluetooth link when the screen returns and clears the helper's flag, so a
        // still-running timer ends in onError.
        BluetoothMgr.getInstance().closeConnection();
        if (bluetoothConnectUtil != null) {
            bluetoothConnectUtil.setConnectSuccess(false);
        }
    }
}
