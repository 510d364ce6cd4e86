/*
 * Collects a Wi-Fi password for the network passed in the "wifiData" extra and asks the current
 * cluster's device to join it. The "wifiSetType" extra decides whether this goes over Bluetooth or
 * the network. onCreate builds the password panel and registers a state listener on the shared
 * clusterApi. Confirming the panel runs reqConnect, which shows a progress dialog and starts the
 * connect. The listener dismisses that dialog and shows a success or error alert on the UI thread,
 * and onDestroy cancels the connect and removes the listener.
 */
package com.nordenix.newversion.more.boxmgr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.WifiInputPwdPanel;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.newversion.core.activation.WifiConnectManager;
import com.nordenix.ui.CommonAlertDialog;

/***************************************************/
/**                                               **/
/*                    输入wifi密码 panel                  */
/**                                               **/
/***************************************************/
public class ActivityWifiSetPsw extends BaseActivity {
    private WifiSetType wifiSetType;
    private WifiList.WifiData wifiData;
    /**
     * Created in reqConnect. The state callbacks dismiss it, so they rely on a connect having been
     * started from this screen first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_activate_wifi_psw_activity);
        initToolBar(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));
        wifiSetType = (WifiSetType) getIntent().getSerializableExtra("wifiSetType");
        wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        final WifiInputPwdPanel pwdPanel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String pwd) {
                reqConnect(pwd);
            }

            @Override
            public void onChangeClick() {
                // Changing network reopens the selection screen that matches the transport,
                // Bluetooth or network, and then closes this one.
                if (wifiSetType == WifiSetType.BT) {
                    UIShowManager.showWifiBtSet(ActivityWifiSetPsw.this, AppConfig.clusterId);
                } else {
                    // The network path uses the first storage id of the current cluster, as
                    // reqConnect does.
                    UIShowManager.showNetWifiSet(ActivityWifiSetPsw.this, AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0));
                }
                finish();
            }
        });
        pwdPanel.showChange(true);
        ll_container.addView(pwdPanel.getContentView());
        // Focus is requested in a posted runnable, so it runs after the panel's view has been
        // added to the container.
        pwdPanel.getContentView().post(new Runnable() {
            @Override
            public void run() {
                pwdPanel.requestInputFocus();
            }
        });
        // The listener is registered here and cleared in onDestroy, and each UI update inside it
        // is posted with runOnUiThread.
        ModuleMgr.getClusterMgr().clusterApi.setListener(new WifiConnectManager.StateCallback() {
            @Override
            public void onStateChanged(WifiConnectManager.WifiConnectState wifiConnectState, final String desc) {
                switch (wifiConnectState) {
                    case WIFI_CONNECT_SUCCESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new CommonAlertDialog(ActivityWifiSetPsw.this, getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_result_succeed)).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming success closes this screen and also calls
                                        // finishBefore from BaseActivity.
                                        finish();
                                        finishBefore();
                                    }
                                }).show4();
                            }
                        });
                        break;
                    case WIFI_CONNECT_FAIL:
                    case WIFI_AUTH_FAIL:
                    case ERROR:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Connect failures, auth failures and generic errors share one
                                // alert that shows the state's desc text; its button handler is
                                // empty.
                                new CommonAlertDialog(ActivityWifiSetPsw.this, desc).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show4();
                            }
                        });
                        break;
                    default:
                        // Other states are ignored and leave the progress dialog showing.
                        break;
                }
            }
        });
    }

    private void reqConnect(String psw) {
        progressDialog = ProgressDialog.show(ActivityWifiSetPsw.this, "", getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_setting));
        // Bluetooth uses connectInBackground and network uses startConnect. Both take the cluster
        // id, the first storage id, the SSID, the BSSID and the entered password.
        if (wifiSetType == WifiSetType.BT) {
            ModuleMgr.getClusterMgr().clusterApi.connectInBackground(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        } else {
            ModuleMgr.getClusterMgr().clusterApi.startConnect(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping the listener on destroy stop an in-flight connect from calling
        // back into a dead activity.
        ModuleMgr.getClusterMgr().clusterApi.cancel();
        ModuleMgr.getClusterMgr().clusterApi.setListener(null);
    }
}
