/*
 * Finds storage devices the user can pick, lists them, and routes to the next setup screen once
 * one is chosen. Devices come from a Bluetooth scan and, except in CHANGE_WIFI mode, from a LAN
 * lookup; both feed one adapter keyed by serial number. init() either shows the Bluetooth switch
 * or starts a search, and initSearch resets the list, starts a 60-second countdown, requests LAN
 * devices and starts scanning. The first device found switches the view to the list, and a
 * countdown that ends with an empty list shows the empty state. The isStop flag decides whether
 * each finished discovery restarts scanning, so onPause or release must be called to stop it.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.ActivateDeviceListBean;
import com.nordenix.intergration.bean.manager.StorageState;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateDeviceAdapter;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateDeviceDecorate;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.library.log.MMLog;
import com.nordenix.intergration.api.StorageApi;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class BtSearchPanel extends PanelView {

    /**
     * Set through setChangeStorageData or setChangeWifiData and passed on to the change screens
     * and the Wi-Fi setup screen; it stays null if neither setter is called, as in ACTIVATE mode.
     */
    private String cluster_id;
    /**
     * Only setChangeStorageData assigns this, so in other modes it stays null when forwarded to
     * the change screens.
     */
    private String serNum;

    /**
     * Fixed at construction; it picks the button label, which Bluetooth devices are kept, whether
     * the LAN is queried, and where each outcome navigates.
     */
    private Type type;

    public enum Type {
        ACTIVATE, CHANGE_STORAGE, CHANGE_WIFI
    }

    /**
     * Only inflates and wires the views; nothing is scanned until init() is called.
     */
    public BtSearchPanel(Context context, Type type) {
        super(context);
        this.type = type;
        setContentView(R.layout.mgr_bluetooth_activate_search_panel);
        initView();
    }

    /**
     * isStop is set first so that, if Bluetooth is off, a discovery that finishes later does not
     * restart scanning; initSearch clears it again through startScan.
     */
    public void init() {
        isStop = true;
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            initBluetoothOnOff();
        } else {
            initSearch();
        }
    }

    /**
     * Stops scanning and the countdown but keeps any Bluetooth connection open, unlike release.
     */
    public void onPause() {
        stopScan();
    }

    public void release() {
        stopScan();
        BluetoothMgr.getInstance().closeConnection();
    }

    /**
     * Clearing isStop makes onDiscoveryFinished start a new scan each time one ends, so scanning
     * runs continuously until stopScan.
     */
    private void startScan() {
        isStop = false;
        BluetoothMgr.getInstance().startScan(bluetoothScanListener);
    }

    /**
     * Cancelling the countdown here also keeps its onFinish from switching to the empty state
     * after the panel is paused.
     */
    private void stopScan() {
        isStop = true;
        BluetoothMgr.getInstance().stopDiscovery();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaced on every search; it is cancelled by stopScan, by a new search, and when the first
     * LAN results fill an empty list.
     */
    private CountDownTimer countDownTimer;

    private TextView tv_tick_text;
    /**
     * Must be called before the user picks a device, because the chosen route reads these fields
     * at that moment.
     */
    public void setChangeStorageData(String cluster_id, String serNum) {
        this.cluster_id = cluster_id;
        this.serNum = serNum;
    }
    public void setChangeWifiData(String cluster_id) {
        this.cluster_id = cluster_id;
    }
    private TextView tv_title;
    private CustomFrameLayout customFrameLayout;

    //开关
    private SwitchButton seekbar_bluetooth;
    //listView
    private ActivateDeviceAdapter adapter;
    private TextView tv_problem;

    private void initView() {
        tv_tick_text = (TextView) findViewById(R.id.tv_tick_text);
        tv_title = (TextView) findViewById(R.id.tv_title);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the four mutually exclusive states; showForeground later brings one of them to
        // the front.
        customFrameLayout.setList(new int[]{R.id.bluetooth_open, R.id.ll_search, R.id.ll_listview, R.id.ll_empty});
        seekbar_bluetooth = (SwitchButton) findViewById(R.id.seekbar_bluetooth);
        // The switch is driven by hand: returning true consumes every touch so it never toggles by
        // itself, and on release it is disabled until bluetoothOnOffListener re-enables it with
        // the real adapter state.
        seekbar_bluetooth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    seekbar_bluetooth.setEnabled(false);
                    if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
                        // The switch is moved to the requested state at once; the listener
                        // corrects it if the adapter ends up otherwise.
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

        ListView listView = (ListView) findViewById(R.id.lv_listview);
        // Label for each row's action button, chosen per mode.
        String buttonText = "激活";
        if (type == Type.CHANGE_STORAGE) {
            buttonText = "更换";
        } else if (type == Type.CHANGE_WIFI) {
            buttonText = "选择";
        }
        // Rows have two click paths: a Bluetooth-only device must be connected over Bluetooth
        // first, while a LAN device is already reachable and goes straight to dealWithConnected.
        adapter = new ActivateDeviceAdapter(getContext(), new ArrayList<ActivateDeviceDecorate>(), new ActivateDeviceAdapter.OnActivateButtonClickListener() {
            @Override
            public void onClick(final BluetoothMgr.BtDeviceInfo bluetoothDevice) {
                LoadingDialog.showWithLayout(getContext(), R.layout.mgr_bt_loading_dialog);
                // The setup API gets exactly one source: the Bluetooth device here with the LAN
                // bean cleared, and the reverse in the LAN click below.
                ModuleMgr.getDeviceSetupApi().setListener(bluetoothDevice);
                ModuleMgr.getDeviceSetupApi().setActivateDeviceBean((ActivateDeviceBean) null);
                BluetoothMgr.getInstance().connectBt(bluetoothDevice.getDevice(), new BluetoothMgr.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        // In CHANGE_WIFI mode a connection leads to Wi-Fi setup instead of a
                        // storage state query.
                        if (type == Type.CHANGE_WIFI) {
                            LoadingDialog.dismiss();
                            WifiManager wifiManager = (WifiManager) getBaseActivity().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            // With Wi-Fi off or no connected network, the user is sent to the full
                            // Wi-Fi picker. Otherwise the phone's current network is filled in,
                            // and only the password is asked for.
                            if (!wifiManager.isWifiEnabled() || wifiInfo == null || wifiInfo.getNetworkId() == -1) {
                                UIShowManager.showWifiBtSet(getBaseActivity(), cluster_id);
                            } else {
                                WifiList.WifiData data = new WifiList.WifiData();
                                data.setSsid(wifiInfo.getSSID());
                                data.setBssid(wifiInfo.getBSSID());
                                // Maps the RSSI into six levels, 0 to 5, for the Wi-Fi data passed
                                // to the password screen.
                                data.setLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6));
                                UIShowManager.showWifiSetPsw(getBaseActivity(), WifiSetType.BT, data);
                            }
                        } else {
                            // Swaps the Bluetooth loading dialog for a plain one, which
                            // requestStorageState's callback dismisses after either result.
                            LoadingDialog.dismiss();
                            LoadingDialog.showLoading(getContext());
                            requestStorageState();
                        }

                    }

                    @Override
                    public void onConnectFailed() {
                        LoadingDialog.dismiss();
                        ToastUtil.show("蓝牙连接失败，请重试");
                    }

                    @Override
                    public void onConnectBusy() {
                    }
                });
            }

            @Override
            public void onClick(ActivateDeviceBean activateDeviceBean) {
                ModuleMgr.getDeviceSetupApi().setActivateDeviceBean(activateDeviceBean);
                ModuleMgr.getDeviceSetupApi().setListener((BluetoothMgr.BtDeviceInfo) null);
                dealWithConnected();
            }
        }, buttonText);
        listView.setAdapter(adapter);

        tv_problem = (TextView) findViewById(R.id.tv_problem);
        tv_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearch();
            }
        });
    }

    /**
     * Shown from initEmpty outside CHANGE_WIFI mode; it offers the LAN activation flow, help, or
     * cancel, and each choice dismisses the dialog.
     */
    private void showNoActivateDeviceDialog() {
        View periodAnimatorView = getBaseActivity().getLayoutInflater().inflate(R.layout.mgr_not_found_storage_dialog, null);
        final CommonDialog dialog = new CommonDialog(getContext());
        periodAnimatorView.findViewById(R.id.mgr_change_way_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(Type.CHANGE_STORAGE)) {
                    UIShowManager.showActivateLanWelcomeActivity(getBaseActivity());
                } else {
                    UIShowManager.showActivateLanWelcomeActivity(getBaseActivity());
                }
                dialog.dismiss();
            }
        });
        periodAnimatorView.findViewById(R.id.mgr_look_for_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showSettingHelpActivity(getBaseActivity());
                dialog.dismiss();
            }
        });
        periodAnimatorView.findViewById(R.id.mgr_dialog_cancel_item_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showContent(periodAnimatorView);
    }

    /**
     * In CHANGE_WIFI mode the help screen opens directly; in other modes a one-item menu leads to
     * it.
     */
    private void showBottomDialog() {
        if (type == Type.CHANGE_WIFI) {
            UIShowMore.showSettingHelpActivity(getBaseActivity());
        } else {
            MenuChooserDialog menuChooserDialog = new MenuChooserDialog(getBaseActivity());
            menuChooserDialog.setTitle("未能搜索到设备");
            menuChooserDialog.addItem("查看帮助");
            menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                @Override
                public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                    if (menuInfo.name.equals("查看帮助")) {
                        UIShowMore.showSettingHelpActivity(getBaseActivity());
                    }
                }
            });
            menuChooserDialog.showMenu();
        }
    }

    /**
     * Shared by startScan, stopScan and onDiscoveryFinished; true means a finished discovery must
     * not start another.
     */
    private boolean isStop = false;
    //搜索监听
    private BluetoothMgr.DiscoveryListener bluetoothScanListener = new BluetoothMgr.DiscoveryListener() {
        @Override
        public void onDeviceFound(BluetoothMgr.BtDeviceInfo btDevice) {
            // CHANGE_WIFI keeps only activated devices and the other modes keep only unactivated
            // ones; for example, an activated device found in ACTIVATE mode returns here.
            if (type == Type.CHANGE_WIFI && !btDevice.isActivated() || type != Type.CHANGE_WIFI && btDevice.isActivated()) {
                return;
            }
            // The first device found leaves the search view for the list.
            if (adapter.getCount() == 0) {
                initChoose();
            }
            // Rows are matched by serial number: a matching LAN row is kept, a matching Bluetooth
            // row is replaced with the newer sighting, and an unknown serial is appended.
            int i = 0;
            for (; i < adapter.getCount(); i++) {
                ActivateDeviceDecorate listedDevice = adapter.getItem(i);
                if (listedDevice.sn.equals(btDevice.getModel().getSn())) {
                    if (listedDevice.isNetDevice()) {
                        return;
                    }
                    adapter.getItems().set(i, new ActivateDeviceDecorate(btDevice.getModel().getSn(), null, btDevice));
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            adapter.getItems().add(new ActivateDeviceDecorate(btDevice.getModel().getSn(), null, btDevice));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDiscoveryFinished() {
            Logger2.debug("onFinished");
            // A finished discovery restarts scanning unless stopScan or init has set isStop.
            if (!isStop) {
                BluetoothMgr.getInstance().startScan(bluetoothScanListener);
            }
        }

        @Override
        public void onScanStopped() {
        }
    };

    /**
     * Sets the switch to the adapter's actual state and re-enables it; when the adapter turns on,
     * a search starts at once.
     */
    private BluetoothMgr.StateListener bluetoothOnOffListener = new BluetoothMgr.StateListener() {
        @Override
        public void onAdapterStateChanged(boolean isOpen) {
            if (isOpen) {
                seekbar_bluetooth.setCheckedImmediately(true);
                initSearch();
            } else {
                seekbar_bluetooth.setCheckedImmediately(false);
            }
            seekbar_bluetooth.setEnabled(true);
        }
    };

    /**
     * Shows the Bluetooth switch state with the problem link hidden; the search starts only once
     * the adapter reports it is on.
     */
    private void initBluetoothOnOff() {
        customFrameLayout.showForeground(R.id.bluetooth_open);
        tv_title.setText("需要你打开手机蓝牙");
        if (BluetoothMgr.getInstance().isBluetoothEnabled()) {
            seekbar_bluetooth.setCheckedImmediately(true);
        } else {
            seekbar_bluetooth.setCheckedImmediately(false);
        }
        showProblem(false);
    }

    /**
     * Entered from init, the search button, and the adapter turning on; every call restarts the
     * list, the countdown, the LAN lookup and the scan.
     */
    private void initSearch() {
        customFrameLayout.showForeground(R.id.ll_search);
        tv_title.setText("搜索中...");
        tv_problem.setText("搜索不到？");
        adapter.getItems().clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Sixty seconds with one-second ticks; integer division truncates the remaining time, so
        // 59,990 ms shows as 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_tick_text.setText("请等待 " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // If any device was listed, the list stays when the countdown ends and only the
                // ticking stops.
                if (adapter.isEmpty()) {
                    initEmpty();
                }
            }
        };
        countDownTimer.start();
        // The LAN is queried only outside CHANGE_WIFI mode, so CHANGE_WIFI lists Bluetooth devices
        // alone.
        if (type != Type.CHANGE_WIFI) {
            //得到同一局域网内的设备
            ModuleMgr.getDeviceSetupApi().requestLanDevices(new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    if (responseHttp.isOk()) {
                        ActivateDeviceListBean listBean = (ActivateDeviceListBean) responseHttp.getBaseBean();
                        // If LAN results reach an empty list, the list is shown and the countdown
                        // cancelled, so its end cannot switch to the empty state.
                        if (adapter.getCount() == 0 && listBean.getList().size() > 0) {
                            initChoose();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                        boolean isExist;
                        // A LAN entry replaces any Bluetooth row with the same serial, and
                        // onDeviceFound then leaves it in place; for example, if Bluetooth finds
                        // serial A and the LAN then reports A, the row becomes the LAN entry for
                        // good.
                        for (ActivateDeviceBean netDevice : listBean.getList()) {
                            isExist = false;
                            for (int i = 0; i < adapter.getCount(); i++) {
                                ActivateDeviceDecorate decorate = adapter.getItem(i);
                                if (decorate.sn.equals(netDevice.getSn())) {
                                    adapter.getItems().set(i, new ActivateDeviceDecorate(netDevice.getSn(), netDevice, null));
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                adapter.getItems().add(new ActivateDeviceDecorate(netDevice.getSn(), netDevice, null));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger2.debug("获取局域网内设备失败");
                    }

                }
            });
        }
        // The permission results are only logged; scanning starts whatever they are.
        Logger2.debug(ContextCompat.checkSelfPermission(getBaseActivity(), "android.permission.BLUETOOTH"));
        Logger2.debug(ContextCompat.checkSelfPermission(getBaseActivity(), "android.permission.BLUETOOTH_ADMIN"));
        Logger2.debug(ContextCompat.checkSelfPermission(getBaseActivity(), "android.permission.BLUETOOTH_PRIVILEGED"));
        Logger2.debug(ContextCompat.checkSelfPermission(getBaseActivity(), "android.permission.ACCESS_COARSE_LOCATION"));
        Logger2.debug(ContextCompat.checkSelfPermission(getBaseActivity(), "android.permission.ACCESS_FINE_LOCATION"));

        // Scanning begins after the LAN request is sent, and the problem link stays visible during
        // the search.
        startScan();
        showProblem(true);
    }

    /**
     * Outside CHANGE_WIFI mode the problem link is relabelled for activation trouble; in
     * CHANGE_WIFI it is hidden.
     */
    private void initChoose() {
        customFrameLayout.showForeground(R.id.ll_listview);
        tv_title.setText("找到设备");
        if (type != Type.CHANGE_WIFI) {
            tv_problem.setText("激活遇到问题？");
            showProblem(true);
        } else {
            showProblem(false);
        }
    }

    /**
     * Reached only from the countdown's end with an empty list; outside CHANGE_WIFI mode it also
     * opens the not-found dialog.
     */
    private void initEmpty() {
        customFrameLayout.showForeground(R.id.ll_empty);
        tv_problem.setText("搜索不到？");
        tv_title.setText("搜索结束");
        showProblem(true);
        if (type != Type.CHANGE_WIFI) {
            showNoActivateDeviceDialog();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the link keeps its space in the layout.
     */
    private void showProblem(boolean show) {
        tv_problem.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Asks the connected device for its storage state over Bluetooth: "connected" means it is
     * online, an ETHERNET type that is not connected opens the cable dialog, and every other type
     * goes to Wi-Fi setup.
     */
    private void requestStorageState() {
        BluetoothMgr.getInstance().sendRequestAsync(StorageApi.storageState, null, null, new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse response) {
                if (response.isOk()) {
                    StorageState storageState = (StorageState) response.getData();
                    if (storageState.net_state.equals("connected")) {
                        dealWithConnected();
                    } else {
                        //利用网线上网却没连上
                        if (storageState.net_type.equals("ETHERNET")) {
                            dealWithEthernetError();
                        } else if (storageState.net_type.equals("WIFI")) {
                            //用无线上网没连上
                            dealWithWifiError();
                        } else {
                            dealWithWifiError();
                        }
                    }
                    //debug
                    MMLog.autoDebug(response.getData());
                } else {
                    ToastUtil.show("请求失败，请重试");
                }
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * ACTIVATE opens the activation result; both change modes open the storage change screen with
     * the stored cluster_id and serNum.
     */
    private void dealWithConnected() {
        if (type == Type.ACTIVATE) {
            UIShowManager.showActivateResult(getContext(), null);
        } else {
            UIShowManager.showStorageChangeActivate(getContext(), cluster_id, serNum, null);
        }
    }

    /**
     * Scanning is stopped because this path leaves the panel for Wi-Fi setup.
     */
    private void dealWithWifiError() {
        if (type == Type.ACTIVATE) {
            UIShowManager.showActivateWIFI(getContext());
        } else {
            UIShowManager.showStorageChangeWIFI(getContext(), cluster_id, serNum);
        }
        stopScan();
    }

    /**
     * "Cancel" only closes the dialog; the other button switches to the Wi-Fi setup route.
     */
    private void dealWithEthernetError() {
        CommonAlertDialog dialog = new CommonAlertDialog(context, "设备无法上网",
                "检测到您的设备已插上网线，但无法上网。");
        dialog.addButtonNoListener("取消");
        dialog.addButton("使用WIFI上网", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealWithWifiError();
            }
        });
        dialog.show4();
    }
}
