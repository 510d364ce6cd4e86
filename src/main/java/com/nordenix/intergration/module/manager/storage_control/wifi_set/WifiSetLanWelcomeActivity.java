/*
 * Asks the user to plug in a network cable, then checks whether the current cluster's first
 * storage is online before moving on to Wi‑Fi setup. Pressing next calls checkStorage, which shows
 * a progress dialog and asks the cluster manager for the online state. If the storage is online,
 * the user goes either to a password screen prefilled with the phone's current Wi‑Fi or to the
 * network Wi‑Fi picker. If it is offline, a dialog offers a retry that runs checkStorage again. A
 * failed request shows its error message as a toast.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.CheckClusterOnlineBean;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.ToastUtil;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;

public class WifiSetLanWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_welcome_activity);
        initToolBar("连接网线");
        initWelcomeView();
    }

    private void initWelcomeView() {
        initNextText();
    }

    private void initNextText() {
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorage();
            }
        });
    }

    private void checkStorage() {
        // The dialog is dismissed as the first step of the callback, so it closes on success,
        // offline and error alike.
        final ProgressDialog progressDialog = ProgressDialog.show(WifiSetLanWelcomeActivity.this, "", "正在检查");
        ModuleMgr.getClusterMgr()
                .checkOnline(AppConfig.currentCluster.getStorage_ids().get(0), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        progressDialog.dismiss();
                        if (responseHttp.isOk()) {
                            if (((CheckClusterOnlineBean) responseHttp.getBaseBean()).isOnline()) {
                                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); //获取wifi服务
                                WifiInfo info = wifiManager.getConnectionInfo();//获取当前wifi连接信息
                                // getNetworkId returns -1 when the phone is not joined to a
                                // configured network. The current Wi‑Fi is offered only when Wi‑Fi
                                // is on and actually connected; otherwise the user picks from the
                                // storage's network list.
                                if (wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1) {
                                    WifiList.WifiData wifiData = new WifiList.WifiData();
                                    // The SSID is stored exactly as WifiInfo returns it, which for
                                    // a readable name includes surrounding double quotes.
                                    wifiData.setSsid(info.getSSID());
                                    wifiData.setBssid(info.getBSSID());
                                    int rawSignalLevel = info.getRssi();
                                    // RSSI is mapped into 6 buckets, 0 to 5. For example, -100 dBm
                                    // or weaker gives 0, -55 dBm or stronger gives 5, and values
                                    // in between spread across the middle levels.
                                    int originLevel = WifiManager.calculateSignalLevel(rawSignalLevel, 6);
                                    wifiData.setLevel(originLevel);
                                    UIShowManager.showWifiSetPsw(WifiSetLanWelcomeActivity.this, WifiSetType.NET, wifiData);
                                } else {
                                    UIShowManager.showNetWifiSet(WifiSetLanWelcomeActivity.this, AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0));
                                }
                            } else {
                                new CommonAlertDialog(WifiSetLanWelcomeActivity.this, "该设备还处于离线状态，如果你刚连上网线，请等待30秒后重试，或检查网线的网络是否正常。")
                                        .addButtonNoListener("取消")
                                        .addButton("重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A retry runs the whole check again, including a
                                                // new progress dialog.
                                                checkStorage();
                                            }
                                        }).show4();
                            }
                        } else {
                            ToastUtil.show(responseHttp.getException().getMsg());
                        }
                    }
                });
    }
}
