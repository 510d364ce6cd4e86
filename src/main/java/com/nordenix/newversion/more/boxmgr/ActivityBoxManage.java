/*
 * Shows the management screen for the current storage cluster as a grouped settings list and keeps
 * it in step with the device's live status. onCreate sets up state, binds the views and builds the
 * list once. onResume starts a polling task that fetches the cluster status, stores it in
 * clusterState and rebuilds the list; onPause and onDestroy stop that task. refreshListView reads
 * AppConfig.currentCluster and clusterState on every call and recreates all rows, showing a
 * placeholder while status is missing and adding rows by admin rights, cluster features and
 * edition. Row clicks open dialogs or other screens, and several of them call the cluster manager
 * and report back through toasts or dialogs.
 */
package com.nordenix.newversion.more.boxmgr;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.UrlConfig;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.ClusterFeatures;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.manager.CheckClusterOnlineBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.drawer.BoxSettingConstruct;
import com.nordenix.intergration.module.drawer.BoxSettingGroupConstruct;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.util.PollingTask;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityBoxManage extends BaseActivity {
    /**
     * Placeholder text, read once from the app resources when the class loads. Status-driven rows
     * and every VersionInfo field show it until real data arrives.
     */
    private final static String NULL_INFO = ChainedApp.getAppContext().getResources().getString(R.string.acquiring);
    private BoxSettingListView boxSettingListView;
    private PollingTask asyncTaskPolling;
    /**
     * Latest status from a successful, non-cached poll, and null until one arrives. Every row or
     * handler that reads it first checks for null and falls back to NULL_INFO or a not-obtained
     * text.
     */
    private ClusterState clusterState;
    private ProgressBarCircularIndeterminate progressBar;
    private ActivityBoxManage.VersionInfo versionInfo;
    /**
     * First storage id of the current cluster, or an empty string when there is none. It is used
     * for the serial lookup and the warranty-card URL, and showOfflineDeviceDialog sets it again.
     */
    private String storageId;
    /**
     * Holds this same activity so the exit button handler can pass it on without qualifying the
     * outer instance.
     */
    private BaseActivity activity;
    /**
     * Becomes true only when the server returns a serial number. From then on refreshVersionInfo
     * returns at once, so the version rows stop changing.
     */
    private boolean hasObtained;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_box_manage);
        initBoxManage();
    }


    /**
     * Values come first because the polling task and versionInfo must exist before anything uses
     * them. Views come before the first refresh because refreshListView writes into
     * boxSettingListView. Polling only starts in onResume, and by then progressBar is bound for
     * onPoll to use.
     */
    private void initBoxManage() {
        initBasicValue();
        initBasicView();
        refreshListView();
    }

    private void initBasicValue() {
        // Each poll shows the spinner and asks the cluster manager for the status of
        // AppConfig.clusterId. The callback decides when the poll counts as finished by calling
        // finishTask.
        asyncTaskPolling = new PollingTask() {
            @Override
            public void onPoll() {
                progressBar.setVisibility(View.VISIBLE);
                ModuleMgr.getClusterMgr().getClusterStatus(AppConfig.clusterId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        if (http.isOk()) {
                            // A cached OK result is ignored, leaving the spinner visible and the
                            // task unfinished. Only a fresh result replaces clusterState and ends
                            // the poll.
                            if (!http.isResultIsCache()) {
                                progressBar.setVisibility(View.GONE);
                                clusterState = (ClusterState) http.getBaseBean();
                                refreshListView();
                                asyncTaskPolling.finishTask();
                            }
                        } else {
                            // On failure clusterState keeps its earlier value (null if none came
                            // yet). The list is rebuilt from what was last known, and the poll is
                            // still closed so the task can go on.
                            progressBar.setVisibility(View.GONE);
                            refreshListView();
                            asyncTaskPolling.finishTask();
                        }
                    }
                });
            }
        };
        // Takes the first storage id when the current cluster exists and has one. Otherwise it
        // uses an empty string, which refreshVersionInfo treats as nothing to query.
        if (AppConfig.currentCluster != null && !AppConfig.currentCluster.getStorage_ids().isEmpty()) {
            storageId = AppConfig.currentCluster.getStorage_ids().get(0);
        } else {
            storageId = "";
        }
        versionInfo = new ActivityBoxManage.VersionInfo();
        hasObtained = false;
        activity = ActivityBoxManage.this;
    }


    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_function_title_deviceManage));
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.v3_box_mgr_progress);
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v3_box_mgr_list);
    }

    /**
     * Rebuilds every group from scratch on each call, so row visibility and info text always
     * follow the current clusterInfo and clusterState. It is called at start, after each poll and
     * after a rename.
     */
    private void refreshListView() {
        List<BoxSettingGroupConstruct> boxSettingGroupConstructs = new ArrayList<>();
        final ClusterInfo clusterInfo = AppConfig.currentCluster;
        // Runs before the rows are built. A serial number fetched over the network in there lands
        // after this list is set, so it only shows on the next rebuild.
        refreshVersionInfo(clusterInfo);
        // 第一个Group
        List<BoxSettingConstruct> boxSettingConstructs1 = new ArrayList<>();
        List<BoxSettingListView.ItemData> itemDataList1 = new ArrayList<>();

        BoxSettingListView.ItemDataBuilder nameItemDataBuilder = new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.all_deviceName) + getResources().getString(R.string.device_name))
                .setInfo(clusterInfo == null ? NULL_INFO : clusterInfo.getCluster_name());
        // The edit icon, and with it renaming, is offered only to super admins and admins. Other
        // users see the name as plain text.
        if (clusterInfo != null && (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin())) {
            nameItemDataBuilder.setIconResId(R.mipmap.v2_ic_setting_edit_42px)
                    .setOnIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showResetBoxName();
                        }
                    });
        }
        itemDataList1.add(nameItemDataBuilder.createItemData());
        boxSettingConstructs1.add(new BoxSettingConstruct(itemDataList1));

        // 第二个Group
        List<BoxSettingListView.ItemData> itemDataList2 = new ArrayList<>();
        // Network status text comes from clusterState. When the phone is on the same LAN, a local
        // suffix is added after the message; when the SDK is not initialised, isSameLan reports
        // false and no suffix is added.
        itemDataList2.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_netStatus))
                .setInfo(clusterState == null ? NULL_INFO : (
                        isSameLan() ? clusterState.getNetStatus().getMsg() + getResources().getString(R.string.more_deviceManage_netStatus_local) : clusterState.getNetStatus().getMsg())
                )
                .setIconResId(getConnectionIcon())
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityBoxManage.this, getResources().getString(R.string.more_deviceManage_netStatus), UrlConfig.networkUrl);
                    }
                }).createItemData());
        itemDataList2.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_otherStatus))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both values are worked out at click time from the clusterState of that
                        // moment, not from when the list was built.
                        String cacheSize;
                        String remainAmount;
                        // 未获得信息时状态错误
                        if (clusterState == null) {
                            remainAmount = getResources().getString(R.string.not_obtained);
                        }
                        // 后台无缩略图需要生成时
                        else if ((clusterState.getThumbs() + "").equals("0")) {
                            // Thumbs is turned into text before the comparison, so a zero count
                            // matches here whatever its type. A count such as 12 falls to the next
                            // branch and is formatted into the remaining-amount text as "12".
                            remainAmount = getResources().getString(R.string.all_complete);
                        }
                        // 需要生成缩略图时显示剩余待生成数量
                        else {
                            remainAmount = String.format(getResources().getString(R.string.more_deviceManage_otherStatus_thumbnail_remainAmount)
                                    , String.valueOf(clusterState.getThumbs()));
                        }

                        if (clusterState == null) {
                            cacheSize = getResources().getString(R.string.not_obtained);
                        } else {
                            cacheSize = clusterState.getCache_size();
                        }

                        UIShowMore.showBoxOtherStateActivity(ActivityBoxManage.this, remainAmount, cacheSize);
                    }
                }).createItemData());
        // The total capacity row appears only for clusters where
        // ClusterFeatures.showsTotalCapacity is true.
        if (ClusterFeatures.showsTotalCapacity(clusterInfo)) {
            itemDataList2.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_totalCapacity))
                    .setInfo(clusterState == null ? NULL_INFO : clusterState.getSuperSpace().getTotal_msg())
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showBoxCapacityActivity(ActivityBoxManage.this);
                        }
                    }).createItemData());
        }


        boxSettingConstructs1.add(new BoxSettingConstruct(itemDataList2));
        // The operations group and the device-information group are both added only when the user
        // has manage permission on the current cluster.
        if (ClusterFeatures.hasManagePermission(clusterInfo)) {
            // 第三个Group
            List<BoxSettingListView.ItemData> itemDataList3 = new ArrayList<>();
            BoxSettingListView.ItemData itemData = new BoxSettingListView.ItemDataBuilder()
                    .setItemType(BoxSettingListView.ItemData.ItemType.NOTES)
                    .setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation))
                    .setTopPadding(UIUtil.dp2px(10.0F))
                    .setBottomPadding(UIUtil.dp2px(10.0F)).createItemData();

            // The Wi-Fi row appears only when the cluster supports setting Wi-Fi. Its info shows
            // the device's SSID, a cable label or an empty string, as getNetInfo picks.
            if (ClusterFeatures.isWifiSettable(clusterInfo)) {
                itemDataList3.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(getResources().getString(R.string.more_deviceManage_setWIFI))
                        .setInfo(getNetInfo())
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConnectDialog(clusterInfo);
                            }
                        }).createItemData());
            }

            itemDataList3.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_reboot))
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRestartDialog();
                        }
                    }).createItemData());

            // Samba, transfer, initialisation and space release are offered only to super admins.
            // Admins with manage permission get Wi-Fi and reboot only.
            if (clusterInfo.isSuperAdmin()) {
                itemDataList3.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(getResources().getString(R.string.device_samba_protocol))
                        .setInfo(clusterState == null ? NULL_INFO : ((clusterState.getSamba().isOpen()) ?
                                getResources().getString(R.string.more_deviceManage_samba_state_open) : getResources().getString(R.string.closed)))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSambaStatus();
                            }
                        }).createItemData());
                itemDataList3.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(String.format(getResources().getString(R.string.more_deviceManage_changeCluster), getResources().getString(R.string.all_deviceName)))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChangeStatus(clusterInfo);
                            }
                        }).createItemData());
                itemDataList3.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(getResources().getString(R.string.more_deviceManage_original))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowMore.showInitializationActivity(ActivityBoxManage.this, clusterState);
                            }
                        }).createItemData());
                BoxSettingListView.ItemData spaceReleaseItemData = new BoxSettingListView.ItemDataBuilder()
                        .setTitle(getResources().getString(R.string.more_deviceManage_releaseSpace))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowMore.showReleaseCapacityActivity(ActivityBoxManage.this);
                            }
                        }).createItemData();
                // Space release is listed only when the current storage exists and its sku type is
                // 1.
                if (AppConfig.currentStorage != null && AppConfig.currentStorage.getSku_type() == 1) {
                    itemDataList3.add(spaceReleaseItemData);
                }
            }
            BoxSettingConstruct itemData3Construct = new BoxSettingConstruct(itemDataList3);
            itemData3Construct.setHeaderItemData(itemData);
            boxSettingConstructs1.add(itemData3Construct);

            // 第四个Group
            List<BoxSettingListView.ItemData> itemDataList4 = new ArrayList<>();
            BoxSettingListView.ItemData notesItemData = new BoxSettingListView.ItemDataBuilder()
                    .setItemType(BoxSettingListView.ItemData.ItemType.NOTES)
                    .setTitle(getResources().getString(R.string.device_information))
                    .setTopPadding(UIUtil.dp2px(10.0F))
                    .setBottomPadding(UIUtil.dp2px(10.0F)).createItemData();
            itemDataList4.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_modelPart))
                    .setInfo(versionInfo.modelPart).createItemData());
            itemDataList4.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_systemVer))
                    .setInfo(versionInfo.systemVer).createItemData());
            itemDataList4.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_OsVer))
                    .setInfo(versionInfo.osVer).createItemData());
            itemDataList4.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_serialNumber))
                    .setInfo(versionInfo.serialNumber).createItemData());

            // A warranty-card value of 0 shows the unfilled text, and any other value shows the
            // filled text. NULL_INFO is shown while there is no status.
            BoxSettingListView.ItemData electronicCard = new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.more_deviceManage_warrantyCard))
                    .setInfo(clusterState == null ? NULL_INFO : (clusterState.getWarrantyCard() == 0 ? getResources().getString(R.string.more_deviceManage_warrantyCard_unfilled) : getResources().getString(R.string.more_deviceManage_warrantyCard_filled)))
                    .setHasArrow(true)
                    .setBottomLine(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            decryptData();
                        }
                    }).createItemData();
            // The warranty-card row is added only in the main edition. Without it, the serial
            // number is the last row of this group.
            if (AppConfig.isMainEdition())
                itemDataList4.add(electronicCard);
            BoxSettingConstruct itemData4Construct = new BoxSettingConstruct(itemDataList4);
            // Super admins get no exit-button group below this one, so this group takes the 100dp
            // bottom space that the exit group has. Others get 40dp here.
            if (clusterInfo.isSuperAdmin()) {
                itemData4Construct.setGroupCellFooterHeight(UIUtil.dp2px(100.0F));
            } else {
                itemData4Construct.setGroupCellFooterHeight(UIUtil.dp2px(40.0F));
            }
            itemData4Construct.setHeaderItemData(notesItemData);

            boxSettingConstructs1.add(itemData4Construct);

        }
        // Users who are not super admins, and only when cluster info exists, get a button to leave
        // the device. Its dialog receives the clusterInfo captured at build time.
        if (clusterInfo != null && !clusterInfo.isSuperAdmin()) {
            List<BoxSettingListView.ItemData> itemDataList5 = new ArrayList<>();
            itemDataList5.add(new BoxSettingListView.ItemDataBuilder()
                    .setItemType(BoxSettingListView.ItemData.ItemType.BUTTON)
                    .setButtonInfo(String.format(getResources().getString(R.string.more_deviceManage_exit), getResources().getString(R.string.all_deviceName)))
                    .setTopPadding(UIUtil.dp2px(40.0F))
                    .setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showExitBoxDialog(activity, clusterInfo);
                        }
                    }).createItemData());
            BoxSettingConstruct itemData5Construct = new BoxSettingConstruct(itemDataList5);
            itemData5Construct.setGroupCellFooterHeight(UIUtil.dp2px(100.0F));
            boxSettingConstructs1.add(itemData5Construct);
        }
        BoxSettingGroupConstruct boxSettingGroupConstruct1 = new BoxSettingGroupConstruct(boxSettingConstructs1);
        // The nested group structure is flattened into one data list, which replaces the whole
        // content of the list view.
        boxSettingListView.setList(boxSettingGroupConstruct1.getDataList());

    }


    /**
     * 刷新版本信息
     */
    private void refreshVersionInfo(ClusterInfo clusterInfo) {
        // Nothing is filled until both cluster info and a first status exist, or once a server
        // serial has been obtained. Until then the four version rows keep showing NULL_INFO.
        if (hasObtained || clusterInfo == null || clusterState == null) {
            return;
        }
        // The stored serial is looked up first. A network request is made only when nothing is
        // stored and there is a storage id to ask about.
        SerialBean serial = SerialDao.getSerial(storageId);
        if (serial == null && storageId.isEmpty()) {
            return;
        }

        // The model name, system version and OS version are copied on every pass that gets this
        // far. They follow the latest status until hasObtained turns true.
        versionInfo.modelPart = clusterInfo.getModel().name;
        versionInfo.systemVer = clusterState.getVer() + "";
        versionInfo.osVer = clusterState.getOs_ver() + "";

        // A stored serial is used directly, but hasObtained stays false, so later refreshes repeat
        // this whole method.
        if (serial != null) {
            versionInfo.serialNumber = serial.getFormatNum();
        } else {
            ModuleMgr.getClusterMgr().getSerialNum(Collections.singletonList(storageId), AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp http) {
                    if (http.isOk()) {
                        GetSerialBean getSerialBean = (GetSerialBean) http.getBaseBean();
                        // An empty list clears the serial text and leaves hasObtained false, so
                        // the next refresh asks the server again.
                        if (getSerialBean.getList().size() == 0) {
                            versionInfo.serialNumber = "";
                        } else {
                            SerialBean serialBean = getSerialBean.getList().get(0);
                            versionInfo.serialNumber = serialBean.getFormatNum();
                            // Only this branch sets hasObtained. After it, later status polls no
                            // longer update model or version text.
                            hasObtained = true;
                        }
                    } else {
                        // On failure the serial text keeps its previous value, and a short toast
                        // reports that storage info could not be fetched.
                        String errorInfo = ActivityBoxManage.this.getResources().getString(R.string.ActivityBoxManage_get_storage_fail);
                        Toast.makeText(ActivityBoxManage.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 重命名box
     */
    private void showResetBoxName() {
        DialogHelper.showInputDialog(this, getResources().getString(R.string.more_deviceManage_deviceName_changeName), getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
            @Override
            public void onInput(String text) {
                // An empty name only raises a toast. A name for which hasInvalidFileChar returns
                // true is not sent, and this method shows nothing more for it.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(getResources().getString(R.string.file_checkName_alert_empty));
                } else if (!InputValidator.hasInvalidFileChar(ActivityBoxManage.this, text)) {
                    // The loading dialog stays up until the server answers. It is dismissed for
                    // success and failure alike before the list is rebuilt.
                    LoadingDialog.showLoadingInAppContext();
                    ModuleMgr.getClusterMgr().updateClusterName(AppConfig.clusterId, text, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                ToastUtil.show(getResources().getString(R.string.modified_successfully));
                            } else {
                                // On failure the toast shows the message carried by the response's
                                // exception.
                                ToastUtil.show(http.getException().getMsg());
                            }
                            LoadingDialog.dismiss();
                            refreshListView();
                        }
                    });
                }
            }
        });
    }

    /**
     * 判断当前连接wifi icon
     */
    private int getConnectionIcon() {
        // Zero means no icon. That is the result for wired connections, for a missing status and
        // for a network that is not available.
        int icon = 0;
        //有线连接：不显示图标
        if (clusterState != null && clusterState.getNetStatus().isEthernet()) {
        }
        //wifi连接
        else if (clusterState != null && clusterState.getNetStatus().isAvailable()) {
            // Levels 1 to 5 map in reverse onto icons 05 down to 01; for example level 2 gives
            // v3_ic_wifi_04. Any other level, including 0, gives v3_ic_wifi_06.
            switch (clusterState.getNetStatus().getWifi().getLevel()) {
                case 1:
                    icon = R.mipmap.v3_ic_wifi_05;
                    break;
                case 2:
                    icon = R.mipmap.v3_ic_wifi_04;
                    break;
                case 3:
                    icon = R.mipmap.v3_ic_wifi_03;
                    break;

                case 4:
                    icon = R.mipmap.v3_ic_wifi_02;
                    break;

                case 5:
                    icon = R.mipmap.v3_ic_wifi_01;
                    break;
                default:
                    icon = R.mipmap.v3_ic_wifi_06;
                    break;
            }
        }
        return icon;
    }


    /**
     * 获取备份显示的颜色
     */
    private int getBackupInfoColor() {
        // The default is the grey color. Red is used only when dual-backup data exists and its
        // status is 2.
        int color = R.color.color_84919b;
        if (clusterState != null && clusterState.getDualBackup() != null) {
            if (clusterState.getDualBackup().getStatus() == 2) {
                color = R.color.red;
            }
        }
        return color;
    }

    /**
     * 获取连接wifi的info
     */
    private String getNetInfo() {
        String name;

        // When the status says a Wi-Fi bean is present, the SSID is shown, and this check comes
        // before the wired check. Wired gives the cable label, and every other case gives an empty
        // string.
        if (clusterState == null)
            name = "";
        else if (clusterState.getNetStatus().getWifiBean())
            name = clusterState.getNetStatus().getWifi().getSsid();
        else if (clusterState.getNetStatus().isEthernet())
            name = getResources().getString(R.string.ActivityBoxManage_storage_cable);
        else
            name = "";

        return name;
    }

    /**
     * 弹出连接框，判断用户使用push或蓝牙连接wifi
     */

    private void showConnectDialog(ClusterInfo clusterInfo) {
        // Does nothing when the cluster has no storage ids, because both the online check and the
        // later screens need the first id.
        if (clusterInfo.getStorage_ids() != null && clusterInfo.getStorage_ids().size() > 0) {
            final ProgressDialog dialog = ProgressDialog.show(this, "", String.format(getResources().getString(R.string.more_deviceManage_setWIFI_loading_tip), getResources().getString(R.string.all_deviceName)));
            ModuleMgr.getClusterMgr().checkOnline(clusterInfo.getStorage_ids().get(0), new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp http) {
                    // The progress dialog is closed before branching, so it goes away on every
                    // outcome.
                    dialog.dismiss();
                    if (http.isOk()) {
                        // A device that is online goes to the Wi-Fi setup flow. An offline device,
                        // or a failed check, goes to the Bluetooth instruction screen instead.
                        if (((CheckClusterOnlineBean) http.getBaseBean()).isOnline()) {
                            showWifiSet();
                        } else {
                            showOfflineDeviceDialog();
                        }
                    } else {
                        showOfflineDeviceDialog();
                    }
                }
            });
        }
    }

    /**
     * 设备不在线时 显示说明图片
     */
    private void showOfflineDeviceDialog() {
        // Reads the first storage id again from the current cluster and stores it in storageId.
        // The serial number passed on may still be NULL_INFO or empty if it was never fetched.
        if (!AppConfig.currentCluster.getStorage_ids().isEmpty()) {
            storageId = AppConfig.currentCluster.getStorage_ids().get(0);
            UIShowManager.showChangeWifiBtInstruction(this, AppConfig.clusterId, storageId, versionInfo.serialNumber);
        } else {
            ToastUtil.show(getResources().getString(R.string.ActivityBoxManage_storage_not_get_id));
        }
    }

    /**
     * 显示wifi设置
     */
    private void showWifiSet() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means the phone has no current network. The setup screen is
        // pre-filled only when Wi-Fi is on and the phone is actually connected.
        if (wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1) {
            WifiList.WifiData wd = new WifiList.WifiData();
            wd.setSsid(info.getSSID());
            wd.setBssid(info.getBSSID());
            // calculateSignalLevel with 6 levels maps the RSSI into the range 0 to 5.
            wd.setLevel(WifiManager.calculateSignalLevel(info.getRssi(), 6));
            UIShowMore.showWifiSetPsw(ActivityBoxManage.this, WifiSetType.NET, wd);
        } else {
            // Without a usable phone connection, the plain network Wi-Fi setup opens with the
            // cluster id and the first storage id.
            UIShowManager.showNetWifiSet(ActivityBoxManage.this, AppConfig.currentCluster.getCluster_id(), AppConfig.currentCluster.getStorage_ids().get(0));
        }
    }

    /**
     * 重启
     */
    private void showRestartDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this
                , String.format(getResources().getString(R.string.more_deviceManage_reboot_alert_title), getResources().getString(R.string.all_deviceName))
                , getResources().getString(R.string.more_deviceManage_reboot_alert_message)
        );
        // Cancel just closes the dialog. Only the confirm button sends the restart request, which
        // targets the first storage id of the current cluster.
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgressDialog progressDialog = ProgressDialog.show(ActivityBoxManage.this
                                , String.format(getResources().getString(R.string.more_deviceManage_reboot_alert_action_title), getResources().getString(R.string.all_deviceName))
                                , "");
                        ModuleMgr.getClusterMgr().restartStorage(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp http) {
                                progressDialog.dismiss();
                                // Success and failure each show a one-button dialog with the
                                // device name formatted into the message. The progress dialog is
                                // dismissed before either one.
                                if (http.isOk()) {
                                    new CommonAlertDialog(ActivityBoxManage.this
                                            , String.format(getResources().getString(R.string.more_deviceManage_reboot_result_succeed), getResources().getString(R.string.all_deviceName))
                                    ).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
                                } else {
                                    new CommonAlertDialog(ActivityBoxManage.this
                                            , String.format(getResources().getString(R.string.more_deviceManage_reboot_result_failed), getResources().getString(R.string.all_deviceName))
                                    ).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
                                }
                            }
                        });
                    }
                }).show4();
    }

    /**
     * samba协议
     */
    private void showSambaStatus() {
        // The Samba screen needs the current open state, so without a status the user only gets a
        // loading toast.
        if (clusterState != null) {
            UIShowManager.showSambaProtocolActivity(this, clusterState.getSamba().isOpen(), AppConfig.clusterId);
        } else {
            ToastUtil.show(getResources().getString(R.string.all_refresh_footerLoading));
        }
    }

    /**
     * 转移设备
     */
    private void showChangeStatus(ClusterInfo clusterInfo) {
        UIShowManager.showStorageDamageWelActivity(ActivityBoxManage.this, AppConfig.clusterId, clusterInfo.isAdmin());
    }

    private boolean isSameLan() {
        try {
            // An SDK that is not initialised counts as not being on the same LAN.
            return Sdk.getApi().isSameLan();
        } catch (NotInitYHApiException e) {
            return false;
        }
    }

    /**
     * 电子保修卡
     */
    private void decryptData() {
        LoadingDialog.showLoading(this);
        String uid = CoreRegistry.getCurrent().getUserId();
        // The warranty page URL carries the current user id and storageId. When no storage id was
        // found, storage_id is sent with an empty value.
        String url = AppConfig.envUrlSecondary + "repair?uid=" + uid + "&storage_id=" + storageId;
        Logger2.log("WebView eleCard\uff1a" + url);
        // The URL is built synchronously, so the loading dialog is dismissed right away, before
        // the web page is opened.
        LoadingDialog.dismiss();
        DialogHelper.startCommonWeb(this, getResources().getString(R.string.more_deviceManage_warrantyCard), url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts each time the screen comes to the foreground, so status is fetched again
        // after returning from any sub-screen.
        asyncTaskPolling.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible, so no status requests or list rebuilds
        // run in the background.
        asyncTaskPolling.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the task once more on destroy, so polling is halted even if onPause was not
        // reached first.
        asyncTaskPolling.stop();
    }

    /**
     * Holds the text for the device-information rows. Each field starts as NULL_INFO and is
     * overwritten only by refreshVersionInfo.
     */
    private class VersionInfo {
        String osVer = NULL_INFO;
        String systemVer = NULL_INFO;
        String modelPart = NULL_INFO;
        String serialNumber = NULL_INFO;
    }
}
