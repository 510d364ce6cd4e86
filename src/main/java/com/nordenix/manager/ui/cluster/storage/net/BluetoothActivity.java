/*
 * Hosts a WifiBtSearchPanel for choosing a Bluetooth device for the cluster named by the
 * "cluster_id" extra. The panel refreshes its state on every resume. onDestroy stops discovery on
 * BluetoothManager2, and finish resets the panel's Bluetooth state after the base finish.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.manager.ui.bluetooth.panel.WifiBtSearchPanel;

public class BluetoothActivity extends BaseActivity {

    private WifiBtSearchPanel searchPanel;
    private LinearLayout container;
    private String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_bluetooth_activity);
        clusterId = getIntent().getStringExtra("cluster_id");
        initToolBar("选择蓝牙设备");
        searchPanel = new WifiBtSearchPanel(this,clusterId);
        container = (LinearLayout) findViewById(R.id.ll_container);
        container.addView(searchPanel.getContentView());
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, both on the first show and on every return to this screen.
        searchPanel.refreshState();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        //停止搜索
        BluetoothMgr.getInstance().stopDiscovery();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        searchPanel.resetBluetooth();
    }
}
