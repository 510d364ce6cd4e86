/*
 * Lets the user pick a WiFi network for a storage device and connect it. The panel loads the list
 * and raises a "connect" event with the chosen WifiData, and that opens the activate-result
 * screen. When that screen returns RESULT_OK with the network and a password, startConnect is
 * called on ClusterManager's clusterApi and the panel shows the connecting state. The listener
 * registered in onCreate then reloads the storage list, shows a result dialog, and either marks
 * the network connected or resets the panel. The wifiData field ties each result to the request
 * that produced it.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetListPanel;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.newversion.core.activation.WifiConnectManager;
import com.nordenix.ui.CommonAlertDialog;

public class BtWifiSetActivity extends BaseActivity implements PanelView.PanelEventListener{
    String clusterId;
    WifiSetListPanel wifiListPanel;
    private LinearLayout container;

    /**
     * Holds the network last passed to connectWifi and is set in onActivityResult. The success
     * branch reads it, and it is null until the first RESULT_OK.
     */
    WifiList.WifiData wifiData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_net_wifiset_activity);
        clusterId=getIntent().getStringExtra("cluster_id");
        initToolBar("网络设置");
        initViews();
        wifiListPanel.startUpdate();
        //监听WiFi连接结果
        ModuleMgr.getClusterMgr().clusterApi.setListener(new WifiConnectManager.StateCallback() {
            @Override
            public void onStateChanged(WifiConnectManager.WifiConnectState result, String ssid) {
                // The storage list is reloaded with no callback whatever the result, so the cached
                // list picks up the device's new network state.
                StorageCache.loadStorageList(clusterId,null);
                switch (result){
                    case WIFI_CONNECT_SUCCESS:
                         wifiListPanel.showHeaderItemOk(wifiData);
                         showResultDialog("连接成功",ssid);
                        break;
                    case WIFI_AUTH_FAIL:
                    case WIFI_CONNECT_FAIL:
                        // In the failure cases the second argument is shown after the reason
                        // label, not as a network name.
                        showResultDialog("连接失败","原因：" + ssid);
                        wifiListPanel.showHeaderNone();
                        break;
                }
            }
        });
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        wifiListPanel = new WifiSetListPanel(this);
        wifiListPanel.setOnPanelEventListener(this);
        container.addView(wifiListPanel.getContentView());
    }

    @Override
    public void finish() {
        // The panel and the connect listener are released before the base finish runs.
        wifiListPanel.stopAllTask();
        ModuleMgr.getClusterMgr().clusterApi.setListener(null);
        super.finish();
    }

    @Override
    public void OnEvent(String alias, Object param1) {
        if("connect".equals(alias)){
            UIShowManager.startActivateResult(this, (WifiList.WifiData) param1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns do nothing. On RESULT_OK the returned intent is expected to carry both
        // "wifiData" and "password".
        if (resultCode == RESULT_OK) {
            wifiData = (WifiList.WifiData)data.getSerializableExtra("wifiData");
            String password=data.getStringExtra("password");
            //连接网络
            ModuleMgr.getClusterMgr().clusterApi.startConnect("", "", wifiData.getSsid(), wifiData.getBssid(),password);
            wifiListPanel.showHeaderItemLoading(wifiData);
        }
    }


    private void showResultDialog(String title,String msg){
        CommonAlertDialog dialog=new CommonAlertDialog(this,title, msg);
        dialog.addButtonNoListener("确定");
        dialog.show4();
    }
}
