/*
 * Hosts a Bluetooth device search panel set up for changing a storage cluster's Wi‑Fi, and hands
 * it the "cluster_id" from the launching intent. The panel is built once in onCreate, initialised
 * again on every resume and released when the activity finishes. Discovery on the shared
 * BluetoothMgr is stopped on pause and on destroy, so scanning runs only while this screen is in
 * the foreground.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.manager.storage_control.panel.BtSearchPanel;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

/**
 * 变更wifi
 */
public class WifiSetBtSearchActivity extends BaseActivity {
    private BtSearchPanel bluetoothSearchPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_bluetooth_activity);
        setWillBeFinished(this.getClass());
        String clusterId = getIntent().getStringExtra("cluster_id");
        initToolBar("选择蓝牙设备");
        bluetoothSearchPanel = new BtSearchPanel(this, BtSearchPanel.Type.CHANGE_WIFI);

        bluetoothSearchPanel.setChangeWifiData(clusterId);
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.addView(bluetoothSearchPanel.getContentView());
    }

    @Override
    protected void onResume() {
        // The panel is initialised before super.onResume, so coming back from the background
        // starts a fresh search.
        bluetoothSearchPanel.init();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothMgr.getInstance().stopDiscovery();
    }

    @Override
    public void onDestroy() {
        BluetoothMgr.getInstance().stopDiscovery();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The panel is released after super.finish has run.
        bluetoothSearchPanel.release();
    }


}
