/*
 * Lists devices found by a Bluetooth scan that report access capability, and lets the user
 * authorize one through ClusterManager's AuthorizationHelper. It checks the adapter state once in its
 * constructor, showing either the Bluetooth-off screen or the search, and it has no LAN source.
 * The switch turns Bluetooth on or off, and stateCallback restarts the search when Bluetooth comes
 * on. scanCallback merges found devices by serial number. A row's button starts authorization and
 * shows the outcome in the loading dialog.
 */
package com.nordenix.manager.ui.bluetooth.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.core.activation.AuthorizationHelper;
import com.nordenix.manager.ui.bluetooth.adapter.BluetoothAdapter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class AuthBtSearchPanel extends PanelView {
    private CustomFrameLayout frameLayout;
    private TextView titleView;
    private GifImageView loadingView;
    private ListView listView;


    SwitchButton switchButton;
    BluetoothAdapter adapter;

    public AuthBtSearchPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_bluetooth_auth_search_panel);
        initViews();
        // The adapter state is read only here; later changes arrive through stateCallback when the
        // switch is used.
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {//蓝牙关闭
            showBluetoothOff();
        } else {
            startSearch();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_listview);

        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Here the list view itself is the third child, where the activation panel uses a wrapping
        // layout.
        frameLayout.setList(new int[]{R.id.bluetooth_open, R.id.ll_search, R.id.lv_listview});

        switchButton = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The event is consumed so the switch never toggles itself, and the switch stays
                // disabled until stateCallback re-enables it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    switchButton.setEnabled(false);
                    if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
                        switchButton.setChecked(false);
                        BluetoothMgr.getInstance().setBluetoothEnabled(false, stateCallback);
                    } else {
                        switchButton.setChecked(true);
                        BluetoothMgr.getInstance().setBluetoothEnabled(true, stateCallback);
                    }
                }
                return true;
            }
        });

        loadingView = (GifImageView) findViewById(R.id.gif_search_load);
        listView = (ListView) findViewById(R.id.lv_listview);
        adapter = new BluetoothAdapter(getContext(), new ArrayList<BluetoothMgr.BtDeviceInfo>(), new BluetoothAdapter.OnBluetoothButtonClickListener() {
            @Override
            public void onButtonClick(BluetoothMgr.BtDeviceInfo info) {
                // The dialog stays up until an AUTH_SUCCESS or ERROR result replaces its content
                // with a message.
                LoadingDialog.showWithLayout(getContext(), R.layout.mgr_bt_loading_dialog);
                ModuleMgr.getClusterMgr().storageApi.authorize(info, new AuthorizationHelper.AuthCallback() {
                    @Override
                    public void onAuthResult(AuthorizationHelper.AuthStep authResult, String msg) {
                        // Only success and error change the dialog; any other AuthResult leaves it
                        // showing as it is.
                        switch (authResult) {
                            case AUTH_SUCCESS:
                                // Success shows the result's own desc text, while ERROR shows the
                                // message passed with it.
                                LoadingDialog.showWithMessage(getContext(), authResult.desc);
                                break;
                            case ERROR:
                                LoadingDialog.showWithMessage(getContext(), msg);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }, "授权");
        listView.setAdapter(adapter);
    }

    private void showBluetoothOff() {
        frameLayout.showForeground(R.id.bluetooth_open);
        loadingView.setVisibility(View.GONE);
        titleView.setText("请打开蓝牙");
        if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
            switchButton.setCheckedImmediately(true);
        } else {
            switchButton.setCheckedImmediately(false);
        }
    }

    /**
     * 开始扫描设备
     */
    final void startSearch() {
        frameLayout.showForeground(R.id.ll_search);
        titleView.setText("搜索设备...");
        loadingView.setVisibility(View.VISIBLE);
        // The list is not reset here, so rows from an earlier search stay and are updated by
        // serial number.
        BluetoothMgr.getInstance().startScan(scanCallback);
    }

    /**
     * 显示设备列表
     */
    final void showDeviceList() {
        frameLayout.showForeground(R.id.lv_listview);
        titleView.setText("选取设备");
        loadingView.setVisibility(View.GONE);
    }

    BluetoothMgr.DiscoveryListener scanCallback = new BluetoothMgr.DiscoveryListener() {

        @Override
        public void onDeviceFound(BluetoothMgr.BtDeviceInfo info) {
            // Only access-capable devices are offered for authorization.
            if (info.isActivated()) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    showDeviceList();
                }
                boolean has = false;
                for (int j = 0; j < adapter.getCount(); j++) {
                    BluetoothMgr.BtDeviceInfo info2 = adapter.getItem(j);
                    // A device seen again replaces its row, so the button hands authorize the
                    // latest BtDeviceInfo for that sn. For example, sn A found twice leaves one
                    // row holding the second sighting.
                    if (info.getModel().getSn().equals(info2.getModel().getSn())) {//包含并更新
                        has = true;
                        adapter.getItems().set(j, info);
                        break;
                    }
                }

                if (!has)
                    adapter.getItems().add(info);
                // Notifies for every accepted device, whether it was added or replaced.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDiscoveryFinished() {
            // Repeats startSearch's setListener call when a round ends, leaving the list and view
            // unchanged.
            BluetoothMgr.getInstance().startScan(scanCallback);
        }

        @Override
        public void onScanStopped() {
        }
    };

    BluetoothMgr.StateListener stateCallback = new BluetoothMgr.StateListener() {

        @Override
        public void onAdapterStateChanged(boolean isEnabled) {
            // Turning Bluetooth on restarts the search; turning it off only updates the switch.
            if (isEnabled) {
                switchButton.setCheckedImmediately(true);
                startSearch();
            } else {
                switchButton.setCheckedImmediately(false);
            }
            // Re-enables the switch that onTouch disabled, in both outcomes.
            switchButton.setEnabled(true);
        }
    };
}
