/*
 * Places an AuthBtSearchPanel view inside the ll_container layout under a toolbar. When the screen
 * finishes, it stops Bluetooth discovery and closes the connection through the BluetoothMgr
 * singleton.
 */
package com.nordenix.manager.ui.auth;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.manager.ui.bluetooth.panel.AuthBtSearchPanel;

public class BluetoothAuthActivity extends BaseActivity {
    private LinearLayout container;
    private AuthBtSearchPanel btPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_auth_bt_activity);
        initToolBar("蓝牙授权");
        btPanel = new AuthBtSearchPanel(this);
        container = (LinearLayout) findViewById(R.id.ll_container);
        container.addView(btPanel.getContentView());
    }
    /**
     * This cleanup runs only when finish() is called, not when the system destroys the activity
     * some other way.
     */
    @Override
    public void finish() {
        super.finish();
        BluetoothMgr.getInstance().stopDiscovery();
        BluetoothMgr.getInstance().closeConnection();
    }
}
