/*
 * Password screen for connecting a device to one Wi-Fi network, which arrives in the intent
 * together with the setup mode. Confirming opens a progress dialog and starts the connect over
 * Bluetooth or the network, using the current cluster and its first storage id. The connection
 * reports back through a state listener registered in onCreate. That listener closes the progress
 * dialog and shows either the failure message or a success dialog whose button closes this screen.
 * Choosing "change" opens the matching network list screen and closes this one.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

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
import com.nordenix.newversion.core.activation.WifiConnectManager;
import com.nordenix.ui.CommonAlertDialog;

public class WifiSetPswActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private WifiList.WifiData wifiData;
    private WifiSetType wifiSetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_wifi_psw_activity);
        String deviceName = getResources().getString(R.string.all_deviceName);
        initToolBar(String.format(getResources().getString(R.string.searching_for_wifi), deviceName), R.mipmap.ic_close_white_48dp);
        setInOutAnimation(R.anim.activity_open_enter,R.anim.no,R.anim.no_zero_duration,R.anim.no_zero_duration);
        // wifiData is handed straight to the input panel and later read for its SSID and BSSID, so
        // the extra is expected to be present.
        wifiSetType = (WifiSetType) getIntent().getSerializableExtra("wifiSetType");
        wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        final WifiInputPwdPanel inputPanel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String psw) {
                reqConnect(psw);
            }

            @Override
            public void onChangeClick() {
                if (wifiSetType == WifiSetType.BT) {
                    UIShowManager.showWifiBtSet(WifiSetPswActivity.this, AppConfig.clusterId);
                } else {
                    // The list screen is given the first storage id of the current cluster, so the
                    // cluster needs at least one.
                    UIShowManager.showNetWifiSet(WifiSetPswActivity.this, AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0));
                }
                finish();
            }
        });
        inputPanel.showChange(true);
        ll_container.addView(inputPanel.getContentView());
        // Focus is requested in a posted runnable so it runs after the panel view has been
        // attached and laid out.
        inputPanel.getContentView().post(new Runnable() {
            @Override
            public void run() {
                inputPanel.requestInputFocus();
            }
        });
        ModuleMgr.getClusterMgr().clusterApi.setListener(new WifiConnectManager.StateCallback() {
            @Override
            public void onStateChanged(WifiConnectManager.WifiConnectState state, final String message) {
                // Only the three failure states and success are handled, and any other state is
                // ignored; each handled case moves to the UI thread with runOnUiThread because it
                // touches dialogs.
                switch (state) {
                    case ERROR:
                    case WIFI_CONNECT_FAIL:
                    case WIFI_AUTH_FAIL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // progressDialog is only assigned in reqConnect, so these branches
                                // rely on a connect having been started from this screen.
                                progressDialog.dismiss();
                                // Shows the text the callback supplied; its button only closes the
                                // dialog, leaving the screen open for another try.
                                CommonAlertDialog alertDialog = new CommonAlertDialog(WifiSetPswActivity.this, message);
                                alertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show4();
                            }
                        });
                        break;
                    case WIFI_CONNECT_SUCCESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                CommonAlertDialog alertDialog = new CommonAlertDialog(WifiSetPswActivity.this, getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_result_succeed));
                                alertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        finishBefore();
                                    }
                                }).show4();
                            }
                        });
                        break;
                }

            }
        });
    }

    /**
     * Each call shows a new progress dialog and stores it in the field that the state listener
     * later dismisses.
     */
    private void reqConnect(String psw) {
        progressDialog = ProgressDialog.show(this,"",getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_setting));
        if (wifiSetType == WifiSetType.BT) {
            // Bluetooth mode uses connectInBackground and network mode uses startConnect; both get
            // the same cluster, first storage id, SSID, BSSID and password.
            ModuleMgr.getClusterMgr().clusterApi.connectInBackground(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        } else {
            ModuleMgr.getClusterMgr().clusterApi.startConnect(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any connection still running once the screen goes away, and drops the listener
        // so an answer already under way reaches no dead screen.
        ModuleMgr.getClusterMgr().clusterApi.cancel();
        ModuleMgr.getClusterMgr().clusterApi.setListener(null);
    }

}
