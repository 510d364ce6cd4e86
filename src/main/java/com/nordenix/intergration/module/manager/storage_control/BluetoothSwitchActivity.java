/*
 * Screen that asks the user to turn Bluetooth on before a code-scan flow. The switch starts out
 * mirroring the adapter state. Releasing a touch asks BluetoothMgr to flip the adapter, and the
 * switch stays disabled until the state listener answers. When the adapter reports on, the
 * listener opens one of three scan screens chosen by the intent flags, then closes this one.
 */
package com.nordenix.intergration.module.manager.storage_control;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.kyleduo.switchbutton.SwitchButton;

public class BluetoothSwitchActivity extends BaseActivity {

    private TextView tv_title;

    private SwitchButton seekbar_bluetooth;
    /**
     * Which extras are used depends on the flags. Change-wifi uses clusterId, storageId and
     * serialNumber; change-storage uses model, clusterId and preSerialNumber; the default path
     * uses only model.
     */
    private String serialNumber, clusterId, storageId, model, preSerialNumber;
    //change wifi
    private boolean isChangeWifi;
    //change storage
    private boolean isChangeStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_switch);
        initToolBar(getResources().getString(R.string.activate_scanCode_needOpenBlueTooth));
        seekbar_bluetooth = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        tv_title = (TextView) findViewById(R.id.tv_title);
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        isChangeWifi = getIntent().getBooleanExtra("isChangeWifi", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        serialNumber = getIntent().getStringExtra("serialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        storageId = getIntent().getStringExtra("storageId");
        model = getIntent().getStringExtra("model");
        boolean isOpen = BluetoothMgr.getInstance().isBluetoothEnabled();
        if (isOpen) {
            seekbar_bluetooth.setCheckedImmediately(true);
        } else {
            seekbar_bluetooth.setCheckedImmediately(false);
        }
        // Returning true consumes every touch, so the switch never toggles itself. Only ACTION_UP
        // acts: it shows the requested state and asks the manager to apply it.
        seekbar_bluetooth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Disabling the switch blocks repeated requests while the adapter changes
                    // state; the listener enables it again.
                    seekbar_bluetooth.setEnabled(false);
                    if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
                        seekbar_bluetooth.setChecked(false);
                        BluetoothMgr.getInstance().setBluetoothEnabled(false, bluetoothOnOffListener);
                    } else {
                        seekbar_bluetooth.setChecked(true);
                        BluetoothMgr.getInstance().setBluetoothEnabled(true, bluetoothOnOffListener);
                    }
                }
                return true;
            }
        });
    }

    private BluetoothMgr.StateListener bluetoothOnOffListener = new BluetoothMgr.StateListener() {
        @Override
        public void onAdapterStateChanged(boolean isOn) {
            if (isOn) {
                seekbar_bluetooth.setCheckedImmediately(true);
                // 跳转到 扫描页面
                if (isChangeWifi) {
                    UIShowManager.showChangeWifiCodeScan(BluetoothSwitchActivity.this, clusterId, storageId, serialNumber);
                } else if (isChangeStorage) {
                    UIShowManager.showStorageChangeCodeScan(BluetoothSwitchActivity.this, model, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateCodeScan(BluetoothSwitchActivity.this, model);
                }
                finish();
            } else {
                // When Bluetooth turns off, the switch is only unchecked and this screen stays
                // open.
                seekbar_bluetooth.setCheckedImmediately(false);
            }
            seekbar_bluetooth.setEnabled(true);
        }
    };
}
