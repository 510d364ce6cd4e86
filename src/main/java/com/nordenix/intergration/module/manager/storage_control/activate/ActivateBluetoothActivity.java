/*
 * Hosts a BtSearchPanel in ACTIVATE mode inside the ll_container layout and drives it from the
 * activity lifecycle. The panel is built once in onCreate, set up again on every resume, paused on
 * every pause, and released from both finish and onDestroy.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.manager.storage_control.panel.BtSearchPanel;

public class ActivateBluetoothActivity extends BaseActivity {
    private BtSearchPanel bluetoothSearchPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_bluetooth_activity);
        initToolBar("激活引导");
        bluetoothSearchPanel = new BtSearchPanel(this, BtSearchPanel.Type.ACTIVATE);

        ((LinearLayout) findViewById(R.id.ll_container)).addView(bluetoothSearchPanel.getContentView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        bluetoothSearchPanel.onPause();
    }

    @Override
    protected void onResume() {
        // init runs before super.onResume, so the panel is set up again every time the screen
        // returns to the foreground, not only after creation.
        bluetoothSearchPanel.init();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        bluetoothSearchPanel.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Because release is reached from both finish and onDestroy, a normal close calls it
        // twice.
        bluetoothSearchPanel.release();
    }
}
