/*
 * Drives device selection for activation by merging, by serial number, devices from a LAN lookup
 * through the activate API with those from a Bluetooth scan through BluetoothMgr. The owner
 * calls refreshState, which shows either the Bluetooth-off screen with its switch or the search.
 * Choosing a LAN device opens the activation result directly. Choosing a Bluetooth device connects
 * to it, reads the storage's network state over that link, then opens the result screen, the Wi-Fi
 * setup screen or an error dialog. Type selects the layout and the plain or inner variant of those
 * screens.
 */
package com.nordenix.manager.ui.bluetooth.panel;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.StorageApi;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.MMToast;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.ActivateDeviceListBean;
import com.nordenix.intergration.bean.manager.StorageState;
import com.nordenix.intergration.bean.manager.WifiList;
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

/**
 * Tells lint to treat the panel as running on Lollipop or later; it adds no runtime check of the
 * API level.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ActBtSearchPanel extends PanelView {
    private CustomFrameLayout frameLayout;
    private TextView titleView;
    private GifImageView loadingView;
    private ListView listView;
    /**
     * Fixed at construction; it decides the layout and which screen family jumpToActivate and
     * jumpToNetwork open.
     */
    private Type type;

    SwitchButton switchButton;
    ActivateDeviceAdapter adapter;

    public enum Type {
        ACTIVATE, ACTIVATE_INNER;
    }

    public ActBtSearchPanel(Context context, Type type) {
        super(context);
        this.type = type;
        if (type == Type.ACTIVATE) {
            setContentView(R.layout.mgr_bluetooth_activate_search_panel);
        } else {
            setContentView(R.layout.mgr_bluetooth_inner_activate_search_panel);
        }
        initViews();
    }

    /**
     * With Bluetooth on, each call restarts the search, which empties the current list.
     */
    public void refreshState() {
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {//蓝牙关闭
            showBluetoothOff();
        } else {

            startSearch();
        }
    }

    public void stopSearch() {
        BluetoothMgr.getInstance().stopDiscovery();
    }

    /**
     * Unlike stopSearch, this also closes any connection made when a Bluetooth device was chosen.
     */
    public void resetSearch() {
        BluetoothMgr.getInstance().stopDiscovery();
        BluetoothMgr.getInstance().closeConnection();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_listview);

        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // The three ids are the panel's alternative screens (Bluetooth off, searching, device
        // list), and showChild is later called with one of them.
        frameLayout.setList(new int[]{R.id.bluetooth_open, R.id.ll_search, R.id.ll_listview});

        switchButton = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the SwitchButton never toggles itself.
                // On release the target state is set here, and the switch stays disabled until
                // stateCallback reports the adapter change.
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
        adapter = new ActivateDeviceAdapter(getContext(), new ArrayList<ActivateDeviceDecorate>(), new ActivateDeviceAdapter.OnActivateButtonClickListener() {
            @Override
            public void onClick(BluetoothMgr.BtDeviceInfo info) {
                // This dialog stays up through the connection; it is dismissed on failure or after
                // unregisterScan gets its response.
                LoadingDialog.showWithLayout(getContext(), R.layout.mgr_bt_loading_dialog);
                ModuleMgr.getDeviceSetupApi().setListener(info);
                BluetoothMgr.getInstance().connectBt(info.getDevice(), new BluetoothMgr.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        // Switches to the plain loading dialog while the storage state is fetched
                        // over the new connection.
                        LoadingDialog.showLoading(getContext());
                        unregisterScan();
                    }

                    @Override
                    public void onConnectFailed() {
                        LoadingDialog.dismiss();
                        MMToast.showShort("蓝牙连接失败，请重试");
                    }

                    @Override
                    public void onConnectBusy() {

                    }
                });
            }

            @Override
            public void onClick(ActivateDeviceBean info) {
                // LAN devices need no Bluetooth link; the bean is stored on the activate API and
                // the result screen opens at once.
                ModuleMgr.getDeviceSetupApi().setActivateDeviceBean(info);
                jumpToActivate();
            }
        }, "激活");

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
        // Emptied at every search start, so rows from an earlier search do not carry over into the
        // merge below.
        adapter.getItems().clear();
        ModuleMgr.getDeviceSetupApi().requestLanDevices(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    ActivateDeviceListBean bean = (ActivateDeviceListBean) responseHttp.getBaseBean();
                    // The list is revealed only on the first non-empty response; if Bluetooth rows
                    // already filled it, onDeviceFound has shown it.
                    if (adapter.getCount() == 0 && bean.getList().size() > 0) {
                        showDeviceList();
                    }
                    // Merge by serial number: a LAN entry replaces any row with the same sn,
                    // including one built from a Bluetooth scan. For example, a Bluetooth row for
                    // sn A followed by a response containing A leaves a single row for A with the
                    // LAN bean and no Bluetooth info.
                    for (ActivateDeviceBean activateDeviceBean : bean.getList()) {
                        boolean has = false;
                        for (int j = 0; j < adapter.getCount(); j++) {
                            ActivateDeviceDecorate info = adapter.getItem(j);
                            if (info.sn.equals(activateDeviceBean.getSn())) {//包含并更新
                                has = true;
                                adapter.getItems().set(j, new ActivateDeviceDecorate(activateDeviceBean.getSn(), activateDeviceBean, null));
                                break;
                            }
                        }
                        if (!has)
                            adapter.getItems().add(new ActivateDeviceDecorate(activateDeviceBean.getSn(), activateDeviceBean, null));
                    }
                    // One notification after the whole response has been merged.
                    adapter.notifyDataSetChanged();
                } else {
                    Logger2.debug("获取局域网内设备失败");
                }
            }
        });
        // These lines only log each permission's check result; the search continues whatever they
        // return.
        Logger2.debug(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH));
        Logger2.debug(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN));
        Logger2.debug(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_PRIVILEGED));
        Logger2.debug(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION));
        Logger2.debug(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION));
        // The Bluetooth half of the search; the LAN request above completes on its own callback
        // independently.
        BluetoothMgr.getInstance().startScan(scanCallback);
    }

    /**
     * 显示设备列表
     */
    final void showDeviceList() {
        frameLayout.showForeground(R.id.ll_listview);
        titleView.setText("选取设备");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 获取存储的联网状态
     */
    final void unregisterScan() {

        // Asks the connected storage for its network state through BluetoothManager2's response
        // callback and routes on the answer. The loading dialog is dismissed after any response,
        // whether it succeeded or failed.
        BluetoothMgr.getInstance().sendRequestAsync(StorageApi.storageState, null, null, new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse result) {
                Logger2.debug("loadStorageState");
                if (result.isOk()) {
                    StorageState state = (StorageState) result.getData();
                    // net_state "connected" takes priority: an online storage goes to activation
                    // whatever its link type. Otherwise an offline wired storage gets the error
                    // dialog, and both Wi-Fi and no link lead to Wi-Fi setup.
                    if (state.net_state.equals("connected")) {//已联网
                        jumpToActivate();
                    } else if (state.net_type.equals("ETHERNET")) {//网络失败
                        showNetworkError();
                    } else if (state.net_type.equals("WIFI")) {//wifi
                        jumpToNetwork();
                    } else {//无网络
                        jumpToNetwork();
                    }
                    MMLog.autoDebug(result.getData());
                } else {
                    MMToast.showShort("请求失败，请重试");
                }
                LoadingDialog.dismiss();
            }
        });
    }

    final void jumpToActivate() {
        if (type == Type.ACTIVATE) {
            // The cast on null selects the overload that takes WifiList.WifiData.
            UIShowManager.startActivateResult(getContext(), (WifiList.WifiData) null);
        } else {
            UIShowManager.startInnerActivateResult(getContext(), (WifiList.WifiData) null);
        }
    }

    final void jumpToNetwork() {
        if (type == Type.ACTIVATE) {
            UIShowManager.startWifiActivate(getContext());
        } else {
            UIShowManager.startInnerWifiActivate(getContext());
        }
        // Discovery is stopped after opening the Wi-Fi screen; jumpToActivate leaves it running.
        BluetoothMgr.getInstance().stopDiscovery();
    }

    final void showNetworkError() {
        // The plain button has no handler of its own here; only the second button continues to
        // Wi-Fi setup.
        CommonAlertDialog dialog = new CommonAlertDialog(context, "存储无法上网", "检测到您的存储已插上网线，但无法上网。");
        dialog.addButtonNoListener("取消");
        dialog.addButton("使用WIFI上网", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToNetwork();
            }
        });
        dialog.show4();
    }

    BluetoothMgr.DiscoveryListener scanCallback = new BluetoothMgr.DiscoveryListener() {

        @Override
        public void onDeviceFound(BluetoothMgr.BtDeviceInfo info) {
            // Only devices that are not access-capable are listed here; the authorization panel
            // lists the opposite set.
            if (!info.isActivated()) {
                // The first Bluetooth device switches the panel from the search animation to the
                // list.
                if (adapter.getCount() == 0) {
                    showDeviceList();
                }
                boolean has = false;
                for (int j = 0; j < adapter.getCount(); j++) {
                    ActivateDeviceDecorate info2 = adapter.getItem(j);
                    if (info2.sn.equals(info.getModel().getSn())) {//包含并更新
                        has = true;
                        // A row that already holds a LAN bean is left untouched, so a Bluetooth
                        // sighting never replaces network data. Only rows that came from Bluetooth
                        // alone are refreshed with the new info.
                        if (!info2.isNetDevice()) {
                            adapter.getItems().set(j, new ActivateDeviceDecorate(info.getModel().getSn(), null, info));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                if (!has) {
                    adapter.getItems().add(new ActivateDeviceDecorate(info.getModel().getSn(), null, info));
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDiscoveryFinished() {
            Logger2.debug("onFinished");
            // Repeats startSearch's setListener call when a round ends, without clearing the list
            // or changing the view.
            BluetoothMgr.getInstance().startScan(scanCallback);
        }

        @Override
        public void onScanStopped() {
        }
    };

    BluetoothMgr.StateListener stateCallback = new BluetoothMgr.StateListener() {

        @Override
        public void onAdapterStateChanged(boolean isEnabled) {
            // Turning Bluetooth on starts a fresh search at once; turning it off only updates the
            // switch and leaves the current screen as it is.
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
