/*
 * Hosts the Bluetooth search panel for the inner activation flow and keeps its discovery state
 * tied to this screen's lifecycle.
 */
package com.nordenix.manager.ui.activate.inner;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.manager.ui.bluetooth.panel.ActBtSearchPanel;

public class BluetoothActivity extends BaseActivity{


    private LinearLayout panelContainer;

    private ActBtSearchPanel searchPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_bluetooth_activity);
        setTitle("搜索新存储");

        // The panel is built in the ACTIVATE_INNER mode, and its view is added to the container
        // from the layout.
        searchPanel = new ActBtSearchPanel(this, ActBtSearchPanel.Type.ACTIVATE_INNER);
        panelContainer = (LinearLayout) findViewById(R.id.ll_container);
        panelContainer.addView(searchPanel.getContentView());

    }


    /**
     * Each time the screen comes back to the foreground, the panel refreshes its state before the
     * base class resumes.
     */
    @Override
    protected void onResume() {

        // 刷新状态
        searchPanel.refreshState();

        super.onResume();
    }


    /**
     * Device discovery is stopped and the panel's search state is reset, so no scan outlives the
     * screen.
     */
    @Override
    public void onDestroy() {

        // 停止搜索蓝牙列表
        BluetoothMgr.getInstance().stopDiscovery();
        // 重置蓝牙搜索状态
        searchPanel.resetSearch();

        Logger2.info("OnDestroy");

        super.onDestroy();
    }


    /**
     * The search is also reset on finish, so it happens even before onDestroy runs. It therefore
     * runs on both paths.
     */
    @Override
    public void finish() {
        super.finish();
        // 重置蓝牙搜索状态
        searchPanel.resetSearch();
    }
}
