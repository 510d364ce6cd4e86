/*
 * Wi-Fi selection screen used when the device is set up over Bluetooth. It hosts a
 * WifiSetListPanel inside the container layout, keeps its polling running only while the screen is
 * in the foreground, and on a "connect" event opens the password screen for that network with
 * WifiSetType.BT.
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
 * 蓝牙连接模式激活，设置WIFI页面
 */
public class BtWifiSetActivity extends BaseActivity implements PanelView.PanelEventListener {
    /**
     * Created in initView; every lifecycle method below uses it, so initView must run in onCreate
     * before any of them.
     */
    private WifiSetListPanel listPanel;
    private LinearLayout ll_container;
    private WifiList.WifiData curWifiData;//当前正在连接的wifi
    private String cluster_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_net_wifiset_activity);
        cluster_id = getIntent().getStringExtra("cluster_id");
        initToolBar(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));
        initView();
        listPanel.startUpdate();
    }

    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        // Uses the single-argument constructor; NetWifiSetActivity passes cluster and storage ids
        // instead.
        listPanel = new WifiSetListPanel(this);
        listPanel.setOnPanelEventListener(this);
        ll_container.addView(listPanel.getContentView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listPanel.stopAllTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops on pause, destroy and finish, and onResume starts it again, so the list
        // only refreshes while the screen is visible.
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
        // Any other event from the panel is ignored; the tapped network is kept in curWifiData
        // before the password screen opens.
        if ("connect".equals(eventAction)) {
            curWifiData = (WifiList.WifiData) value;
            UIShowManager.showWifiSetPsw(BtWifiSetActivity.this, WifiSetType.BT, curWifiData);
        }
    }
}
