/*
 * Instruction screen shown before the Bluetooth Wi-Fi setup. It reads cluster, storage and serial
 * number values from the launching intent and, when the next button is tapped, passes all three to
 * the Bluetooth switch screen.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;

public class BtWifiSetInstructionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the extras "clusterId", "storageId" and "serialNumber"; each is null if the
     * launching intent omits it.
     */
    private String clusterId;
    private String storageId;
    private String serialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_instructionone_activity);
        initToolBar(String.format(getResources().getString(R.string.more_deviceManage_setWIFI_addDevice_title), getResources().getString(R.string.all_deviceName)));
        // Extras are read before the button is wired, so the ids are set before any click can use
        // them.
        getIntentData();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void getIntentData() {
        clusterId = getIntent().getStringExtra("clusterId");
        storageId = getIntent().getStringExtra("storageId");
        serialNumber=getIntent().getStringExtra("serialNumber");
    }

    @Override
    public void onClick(View v) {
        // btn_next is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.btn_next:
                UIShowManager.showChangeWifiBtSwitch(this, clusterId, storageId,serialNumber);
                break;
        }
    }
}
