/*
 * Builds a panel that looks for boxes to activate in two ways at once, over the local network and
 * by Bluetooth discovery. It then takes the user from picking a box to either the activation
 * result screen or Wi-Fi setup. A CustomFrameLayout switches between three children: the
 * Bluetooth-off switch, the searching animation and the device list. showSearching clears the one
 * shared adapter list, sends a LAN search and registers searchCallback, so LAN replies and
 * Bluetooth finds are merged into that list by serial number. Tapping a Bluetooth entry connects
 * to the box, and requestStorageState then picks the next screen from the box's network state.
 */
package com.nordenix.manager.ui.bluetooth.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.MMToast;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.ActivateDeviceListBean;
import com.nordenix.intergration.bean.manager.StorageState;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateDeviceAdapter;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateDeviceDecorate;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ExtendBtSearchPanel extends PanelView {
    private TextView titleView;
    private ListView listView;
    private CustomFrameLayout stateLayout;
    /**
     * Handed unchanged to every UIShowManager screen this panel opens.
     */
    private String targetId;

    SwitchButton switchButton;
    /**
     * Holds ActivateDeviceDecorate rows matched by sn; both the LAN search and Bluetooth discovery
     * add to its list, and a count of zero marks the first find of a search.
     */
    ActivateDeviceAdapter adapter;
    private GifImageView loadingView;

    public ExtendBtSearchPanel(Context context, String targetId) {
        super(context);
        this.targetId = targetId;
        setContentView(R.layout.mgr_bluetooth_extend_search_panel);

        initViews();
    }

    /**
     * With the adapter off it shows the switch; otherwise it restarts a search, which also empties
     * the list.
     */
    public void refreshState() {
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            showBluetoothOff();
        } else {
            showSearching();
        }
    }

    /**
     * Only touches BluetoothManager2; the list and the views are left as they are.
     */
    public void resetBluetooth() {
        BluetoothMgr.getInstance().stopDiscovery();
        BluetoothMgr.getInstance().closeConnection();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        stateLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // These ids are the children showChild can switch between, so each showX method must use
        // one of them.
        stateLayout.setList(new int[]{R.id.bluetooth_open, R.id.ll_search, R.id.ll_listview});

        switchButton = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        // Takes over the switch: on release it disables the button, moves it to the opposite of
        // the real adapter state and asks BluetoothManager2 for that state. switchCallback
        // re-enables the button when the adapter answers. Returning true consumes every touch, so
        // the button never toggles on its own.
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
        adapter = new ActivateDeviceAdapter(getContext(), new ArrayList<ActivateDeviceDecorate>(),
                new ActivateDeviceAdapter.OnActivateButtonClickListener() {
                    @Override
                    public void onClick(final BluetoothMgr.BtDeviceInfo device) {
                        // The loading dialog stays up through the connect and the storage-state
                        // request. requestStorageState dismisses it when the box answers, and
                        // onFailed replaces it with a message.
                        LoadingDialog.showWithLayout(getContext(), R.layout.mgr_bt_loading_dialog);
                        ModuleMgr.getDeviceSetupApi().setListener(device);
                        BluetoothMgr.getInstance().connectBt(device.getDevice(), new BluetoothMgr.ConnectCallback() {
                            @Override
                            public void onConnected() {
                                LoadingDialog.showLoading(getContext());
                                requestStorageState();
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

                    @Override
                    public void onClick(ActivateDeviceBean result) {
                        ModuleMgr.getDeviceSetupApi().setActivateDeviceBean(result);
                        openStorage();
                    }
                }, "激活");
        listView.setAdapter(adapter);
    }

    private void showBluetoothOff() {
        stateLayout.showForeground(R.id.bluetooth_open);
        loadingView.setVisibility(View.GONE);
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
        // Every search starts from an empty list, which lets the count-of-zero checks below switch
        // to the list view on the first find.
        adapter.getItems().clear();
        ModuleMgr.getDeviceSetupApi().requestLanDevices(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    ActivateDeviceListBean bean = (ActivateDeviceListBean) response.getBaseBean();
                    // Shows the list only when this reply brings the first rows; an empty reply
                    // keeps the searching view.
                    if (adapter.getCount()== 0 && bean.getList().size() > 0) {
                        showDeviceList();
                    }
                    // Merges by serial number, so a box already listed from Bluetooth or an
                    // earlier reply is not added twice. For example, if the list holds A and the
                    // reply has A and B, only B is appended, with its LAN bean and no Bluetooth
                    // device.
                    for (ActivateDeviceBean item : bean.getList()) {
                        boolean contain = false;
                        for (ActivateDeviceDecorate item2: adapter.getItems()) {
                            if (item2.sn.equals(item.getSn())) {
                                contain = true;
                                break;
                            }
                        }
                        if (!contain) {
                            adapter.getItems().add(new ActivateDeviceDecorate(item.getSn(), item, null));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Logger2.log("获取局域网内设备失败");
                }
            }
        });
        // Set after the LAN request is sent, so the LAN reply and Bluetooth finds can arrive in
        // either order and feed the same list.
        BluetoothMgr.getInstance().startScan(searchCallback);
    }

    final void showDeviceList() {
        stateLayout.showForeground(R.id.ll_listview);
        titleView.setText("选取设备");
        loadingView.setVisibility(View.GONE);
    }

    final void requestStorageState() {
        // Asks the connected box for its storage state. If net_state is "connected", it opens the
        // result screen. Otherwise ETHERNET shows the network-error dialog, and WIFI or any other
        // type opens Wi-Fi setup. Any response, ok or not, dismisses the loading dialog.
        BluetoothMgr.getInstance().sendRequestAsync(StorageApi.storageState, null, null, new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse response) {
                if (response.isOk()) {
                    StorageState state = (StorageState)response.getData();
                    if (state.net_state.equals("connected")) {
                        // 盒子联网正常，直接显示激活结果
                        openStorage();
                    } else {
                        // 盒子在联网中或是没有联网，配置wifi上网
                        if (state.net_type.equals("ETHERNET")) {
                            // 当前在使用有线上网，但是无法连接网络
                            showNetworkErrorDialog();
                        } else if (state.net_type.equals("WIFI")) {
                            openWifiNetwork();
                        } else {
                            // 从未配置过网络
                            openWifiNetwork();
                        }
                    }
                    MMLog.autoDebug(response.getData());
                } else {
                    MMToast.showShort("请求失败，请重试");
                }
                LoadingDialog.dismiss();
            }
        });
    }

    final void openStorage() {
        UIShowManager.startExtendResult(getContext(), targetId);
    }

    final void openWifiNetwork() {
        UIShowManager.startClusterWifiExtend(getContext(), targetId);
        // Stopping discovery after launching Wi-Fi setup means no more finds reach this panel's
        // list meanwhile.
        BluetoothMgr.getInstance().stopDiscovery();
    }

    final void showNetworkErrorDialog() {
        // Cancel only closes the dialog; the other button goes on to Wi-Fi setup even though the
        // box is wired.
        CommonAlertDialog dlg = new CommonAlertDialog(context, "存储无法上网", "检测到您的存储已插上网线，但无法上网。");
        dlg.addButtonNoListener("取消");
        dlg.addButton("使用WIFI上网", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiNetwork();
            }
        });
        dlg.show4();
    }

    /**
     * Answers the switch's request. Turning on starts a fresh search at once; in either case the
     * switch shows the reported state and is enabled again.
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
            // Only devices whose isActivated is false are listed here.
            if (!newDevice.isActivated()) {
                if (adapter.getCount()== 0) {
                    showDeviceList();
                }
                for (int i = 0; i < adapter.getCount(); i ++) {
                    ActivateDeviceDecorate item = adapter.getItem(i);
                    // A row whose sn equals the Bluetooth device name is the same box. If that row
                    // has no result yet, it is replaced in place by a Bluetooth row. If it already
                    // hasResult, it is kept. Either way the find is not appended.
                    if (item.sn.equals(newDevice.getModel().getSn())) {
                        if (!item.isNetDevice()) {
                            // 结果未出，替换原位置的元素，为含有结果的元素
                            adapter.getItems().set(i, new ActivateDeviceDecorate(newDevice.getModel().getSn(), null, newDevice));
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                adapter.getItems().add(new ActivateDeviceDecorate(newDevice.getModel().getSn(), null, newDevice));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScanStopped() {
        }

        @Override
        public void onDiscoveryFinished() {
            Logger2.log("onFinished");
            // Sets searchCallback again when a discovery round ends, so this panel stays the
            // listener.
            BluetoothMgr.getInstance().startScan(searchCallback);
        }
    };
}
