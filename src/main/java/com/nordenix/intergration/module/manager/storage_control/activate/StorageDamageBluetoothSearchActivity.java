/*
 * Search screen for a replacement device. It hosts a BtSearchPanel in CHANGE_STORAGE mode and
 * hands it the cluster id and serial number from the launching intent. The panel follows the
 * lifecycle: init on each resume, onPause on each pause, and release from both finish and
 * onDestroy.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.manager.storage_control.panel.BtSearchPanel;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

public class StorageDamageBluetoothSearchActivity extends BaseActivity {
    private BtSearchPanel bluetoothSearchPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_bluetooth_activity);
        initToolBar("搜索新设备");
        // Both extras are read by key and are null if the caller did not supply them. They reach
        // the panel before its view is added.
        String clusterId = getIntent().getStringExtra("cluster_id");
        String serNum = getIntent().getStringExtra("serNum");

        bluetoothSearchPanel = new BtSearchPanel(this, BtSearchPanel.Type.CHANGE_STORAGE);
        bluetoothSearchPanel.setChangeStorageData(clusterId, serNum);
        ((LinearLayout) findViewById(R.id.ll_container)).addView(bluetoothSearchPanel.getContentView());
    }

    @Override
    protected void onResume() {
        bluetoothSearchPanel.init();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bluetoothSearchPanel.onPause();
    }

    @Override
    public void onDestroy() {
        // On destroy, Bluetooth discovery is stopped before the panel is released.
        BluetoothMgr.getInstance().stopDiscovery();
        bluetoothSearchPanel.release();
        Logger2.info("OnDestroy");
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        bluetoothSearchPanel.release();
    }

}
