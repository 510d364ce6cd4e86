/*
 * Lets the user pick a WiFi network for a storage device and connect it. The panel loads the list
 * and raises a "connect" event with the chosen WifiData, and that opens the activate-result
 * screen. When that screen returns RESULT_OK with the network and a password, connectWifi is
 * called on the shared wifiConnector and the panel shows the connecting state. The listener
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
import com.nordenix.manager.account.wifi.WifiConnectHelper;
import com.nordenix.manager.bean.WifiList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.manager.ui.wifi.panel.InnerWifiListPanel;
import com.nordenix.ui.CommonAlertDialog;

public class BtWifiSetActivity extends BaseActivity implements PanelView.EventListener{
    String clusterId;
    InnerWifiListPanel wifiListPanel;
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
        setTitleText("网络设置");
        initViews();
        wifiListPanel.loadWifiList();
        //监听WiFi连接结果
        ModuleMgr.getInstance().wifiConnector.setConnectListener(new WifiConnectHelper.ConnectListener() {
            @Override
            public void onResult(WifiConnectHelper.ConnectResult result, String ssid) {
                // The storage list is reloaded with no callback whatever the result, so the cached
                // list picks up the device's new network state.
                ModuleMgr.getInstance().loadStorageList(clusterId,null);
                switch (result){
                    case WIFI_CONNECT_SUCCESS:
                         wifiListPanel.showConnected(wifiData);
                         showResultDialog("连接成功",ssid);
                        break;
                    case WIFI_AUTH_FAIL:
                    case WIFI_CONNECT_FAIL:
                        // In the failure cases the second argument is shown after the reason
                        // label, not as a network name.
                        showResultDialog("连接失败","原因：" + ssid);
                        wifiListPanel.resetConnectState();
                        break;
                }
            }
        });
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        wifiListPanel = new InnerWifiListPanel(this);
        wifiListPanel.setEventListener(this);
        container.addView(wifiListPanel.getContentView());
    }

    @Override
    public void finish() {
        // The panel is released before the base finish runs.
        wifiListPanel.release();
        super.finish();
    }

    @Override
    public void onEvent(String alias, Object param1) {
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
            ModuleMgr.getInstance().wifiConnector.connectWifi("", "", wifiData.getSsid(), wifiData.getBssid(),password);
            wifiListPanel.showConnecting(wifiData);
        }
    }


    private void showResultDialog(String title,String msg){
        CommonAlertDialog dialog=new CommonAlertDialog(this,title, msg);
        dialog.addPlainButton("确定");
        dialog.show(this);
    }
}
