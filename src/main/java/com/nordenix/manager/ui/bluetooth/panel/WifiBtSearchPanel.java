/*
 * Builds a panel that finds boxes over Bluetooth and lets the user pick one for Wi-Fi setup. A
 * CustomFrameLayout shows the Bluetooth-off switch, the searching animation or the device list;
 * refreshState chooses between the first two. showSearching empties the adapter list and registers
 * searchCallback, whose finds fill the list with one entry per device name. Picking an entry
 * connects to that device. Once connected, the Wi-Fi setup screen opens for targetId.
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
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.manager.ui.bluetooth.adapter.BluetoothAdapter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class WifiBtSearchPanel extends PanelView {
    private TextView titleView;
    private ListView listView;
    private CustomFrameLayout stateLayout;
    /**
     * Handed to the Wi-Fi setup screen once a connection succeeds.
     */
    String targetId;

    SwitchButton switchButton;
    /**
     * Holds BtDeviceInfo rows; showSearching empties it, searchCallback fills it, and a count of
     * zero marks the first find.
     */
    BluetoothAdapter adapter;
    private GifImageView loadingView;

    public WifiBtSearchPanel(Context context, String targetId) {
        super(context);
        this.targetId = targetId;
        setContentView(R.layout.mgr_bluetooth_wifiset_search_panel);

        initViews();
    }

    /**
     * With the adapter off it shows the switch; otherwise it restarts a search, which empties the
     * list.
     */
    public void refreshState() {
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            showBluetoothOff();
        } else {
            showSearching();
        }
    }

    public void resetBluetooth() {
        BluetoothMgr.getInstance().stopDiscovery();
        BluetoothMgr.getInstance().closeConnection();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        stateLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // The list view itself is a switchable child, so showDeviceList shows lv_listview
        // directly.
        stateLayout.setList(new int[]{R.id.bluetooth_open, R.id.ll_search, R.id.lv_listview});

        switchButton = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        // On release it disables the switch, moves it opposite to the real adapter state and asks
        // for that state. switchCallback re-enables it. Returning true keeps the button from
        // toggling on its own.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    switchButton.setEnabled(false);
                    if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
                        switchButton.setChecked(false);
                        BluetoothMgr.getInstance().setBluetoothEnabled(false, switchCallback);
                    } else {
                        switchButton.setChecked(true);
                        BluetoothMgr.getInstance().setBluetoothEnabled(true, switchCallback);
                    }
                }
                return true;
            }
        });

        loadingView = (GifImageView) findViewById(R.id.gif_search_load);
        listView = (ListView) findViewById(R.id.lv_listview);
        adapter = new BluetoothAdapter(getContext(), new ArrayList<BluetoothMgr.BtDeviceInfo>(), new BluetoothAdapter.OnBluetoothButtonClickListener() {
            @Override
            public void onButtonClick(final BluetoothMgr.BtDeviceInfo device) {
                // The dialog covers the connect. onConnected dismisses it before opening Wi-Fi
                // setup, and onFailed replaces it with a message.
                LoadingDialog.showWithLayout(getContext(), R.layout.mgr_bt_loading_dialog);
                ModuleMgr.getDeviceSetupApi().setListener(device);
                BluetoothMgr.getInstance().connectBt(device.getDevice(), new BluetoothMgr.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        LoadingDialog.dismiss();
                        UIShowManager.startBtWifiSet(getContext(), targetId);
                    }

                    @Override
                    public void onConnectFailed() {
                        LoadingDialog.showWithMessage(getContext(), "蓝牙连接失败，请重试");
                    }

                    @Override
                    public void onConnectBusy() {
                    }
                });
            }
        }, "选择");
        listView.setAdapter(adapter);
    }

    private void showBluetoothOff() {
        stateLayout.showForeground(R.id.bluetooth_open);
        titleView.setText("请打开蓝牙");
        // The switch follows the live adapter state rather than being assumed off.
        if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
            switchButton.setCheckedImmediately(true);
        } else {
            switchButton.setCheckedImmediately(false);
        }
    }

    final void showSearching() {
        stateLayout.showForeground(R.id.ll_search);
        titleView.setText("搜索设备...");
        loadingView.setVisibility(View.VISIBLE);
        // Starting empty lets searchCallback's count-of-zero check switch to the list on the first
        // find.
        adapter.getItems().clear();
        BluetoothMgr.getInstance().startScan(searchCallback);
    }

    final void showDeviceList() {
        stateLayout.showForeground(R.id.lv_listview);
        titleView.setText("选取设备");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Turning on starts a search at once; in either case the switch shows the reported state and
     * is enabled again.
     */
    BluetoothMgr.StateListener switchCallback = new BluetoothMgr.StateListener() {
        @Override
        public void onAdapterStateChanged(boolean enabled) {
            if (enabled) {
                switchButton.setCheckedImmediately(true);
                showSearching();
            } else {
                switchButton.setCheckedImmediately(false);
            }
            switchButton.setEnabled(true);
        }
    };

    BluetoothMgr.DiscoveryListener searchCallback = new BluetoothMgr.DiscoveryListener() {
        @Override
        public void onDeviceFound(BluetoothMgr.BtDeviceInfo newDevice) {
            // Only access-capable devices are shown. A device whose name is already listed
            // replaces the old entry at the same index, so each name appears once with its latest
            // info. For example, with list [X, Y] and a new X, index 0 is replaced and nothing is
            // appended.
            if (newDevice.isActivated()) {
                if (adapter.getCount()== 0) {
                    showDeviceList();
                }
                for (int i = 0; i < adapter.getCount(); i++) {
                    BluetoothMgr.BtDeviceInfo item = adapter.getItem(i);
                    if (newDevice.getModel().getSn().equals(item.getModel().getSn())) {
                        adapter.getItems().set(i, newDevice);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

                adapter.getItems().add(newDevice);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScanStopped() {
        }

        @Override
        public void onDiscoveryFinished() {
            // Sets searchCallback again when a discovery round ends, keeping this panel as the
            // listener.
            BluetoothMgr.getInstance().startScan(searchCallback);
        }
    };
}
