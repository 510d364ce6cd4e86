/*
 * Wi-Fi selection screen for a device reached over the network. It reads the cluster and storage
 * ids from the intent, builds a WifiSetListPanel for them, hides that panel's header and polls the
 * list only while the screen is in the foreground. A "connect" event opens the password screen
 * with WifiSetType.NET.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;

/**
 * 设置WIFI界面
 */
public class NetWifiSetActivity extends BaseActivity implements PanelView.PanelEventListener {
    private WifiSetListPanel listPanel;
    private String cluster_id;
    private String storage_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_net_wifiset_activity);
        // Must run before initView, because the panel's constructor takes cluster_id and
        // storage_id.
        getIntentData();
        initToolBar(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));
        initView();
        // Needs listPanel, so it follows initView.
        listPanel.showHeaderNone();
        listPanel.startUpdate();
    }

    private void initView() {
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        listPanel = new WifiSetListPanel(this, cluster_id, storage_id);
        listPanel.setOnPanelEventListener(this);
        ll_container.addView(listPanel.getContentView());
    }

    /**
     * Keys here are "cluster_id" and "storage_id", unlike the camelCase keys read by
     * BtWifiSetInstructionActivity.
     */
    private void getIntentData() {
        cluster_id = getIntent().getStringExtra("cluster_id");
        storage_id = getIntent().getStringExtra("storage_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listPanel.stopAllTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same stop/restart pairing as the Bluetooth screen: stopped on pause, destroy and finish,
        // restarted on resume.
        listPanel.stopAllTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listPanel.startUpdate();
    }

    @Override
    public void finish() {
        listPanel.stopAllTask();
        super.finish();
    }

    @Override
    public void OnEvent(String eventAction, Object value) {
        // Only "connect" is handled; the value is the tapped WifiData.
        if ("connect".equals(eventAction)) {
            WifiList.WifiData curWifiData = (WifiList.WifiData) value;
            UIShowManager.showWifiSetPsw(NetWifiSetActivity.this, WifiSetType.NET, curWifiData);
        }
    }
}
