/*
 * Builds and keeps current the settings screen for the selected storage cluster, shown as one list
 * of rows in a BoxSettingListView. Every redraw goes through refreshView(ClusterInfo,
 * ClusterState), which discards the old rows and rebuilds the whole list from
 * AppConfig.currentCluster and the latest ClusterState. Which rows appear depends on whether the
 * user is a super admin, an admin or neither. While the activity is resumed, a PollingTask fetches
 * the cluster status, stores it in clusterState and redraws. The serial number is read once from
 * SerialDao or fetched from the cluster manager. Row clicks open help pages or other screens
 * through UIShowManager, or start remote actions such as rename, restart and leaving the device,
 * each behind a loading or progress dialog until its callback returns.
 */
package com.nordenix.intergration.module.drawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.InputPwdDialog;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.manager.CheckClusterOnlineBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.bean.manager.UsedCapacityBean;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.PollingTask;
import com.nordenix.library.utils.UIUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on BaseActivity for initToolBar and addMessageListener, which it calls as inherited
 * methods.
 */
public class ActivityDrawerBoxSetting extends BaseActivity {

    /**
     * Receives every rebuilt row list. It is looked up in initSettingListView, so it stays null
     * until onCreate has run that step.
     */
    private BoxSettingListView boxSettingListView;
    /**
     * Decides whether the four hidden rows (cloud backup, cloud restore, upload speed and download
     * speed) are shown to admins. It starts false and is flipped only by the tap counter on the
     * serial-number row, which uses showNum.
     */
    private boolean showCloud;
    private ClusterState clusterState;//存储clusterState便于clusterInfo更新刷新页面时使用
    /**
     * Display strings for the version, firmware, network and abnormal-data rows, plus the serial
     * number and the first storage id. initBoxSettingActivity sets them to empty strings before
     * the first draw, because refreshView calls equals on them and treats an empty value as not
     * yet filled. The version, firmware and abnormal-data strings are filled once from the first
     * non-null state and then kept, so later polls do not change them.
     */
    private String verOsValue, verValue, serNum = "", netValue, errorValue, storageId;
    /**
     * Spinner shown while a status poll is in flight. It is hidden when a fresh or failed response
     * arrives.
     */
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * Status poller, started in onResume and stopped in onPause and onDestroy. Each poll asks the
     * cluster manager for the status of AppConfig.clusterId. scheduleNext is called from the
     * response callback, and only after a fresh or a failed response.
     */
    private PollingTask asyncTaskPolling = new PollingTask(5000) {
        @Override
        public void onPoll() {
            progressBar.setVisibility(View.VISIBLE);
            ModuleMgr.getClusterMgr().getClusterStatus(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp response) {
                    // A successful response flagged as served from cache is skipped entirely. The
                    // spinner stays visible, clusterState keeps its old value and this callback
                    // does not call scheduleNext.
                    if (response.isOk()) {
                        //缓存数据的不做刷新
                        if (!response.isResultIsCache()) {
                            progressBar.setVisibility(View.GONE);
                            // Kept in the field so that later no-argument redraws, triggered by
                            // rename or by the serial lookup, show the same state.
                            clusterState = (ClusterState) response.getBaseBean();
                            refreshView(AppConfig.currentCluster, clusterState);
                            asyncTaskPolling.scheduleNext();
                        }
                    } else {
                        // On failure the previous clusterState is redrawn unchanged and polling
                        // continues. If no status has arrived yet, that state is still null and
                        // the rows keep their loading placeholders.
                        progressBar.setVisibility(View.GONE);
                        refreshView(AppConfig.currentCluster, clusterState);
                        asyncTaskPolling.scheduleNext();
                    }
                }
            });
        }
    };
    /**
     * Tap countdown for the serial-number row. It starts at 5 and moves toward 1 while the cloud
     * rows are hidden, and back toward 5 while they are shown.
     */
    private int showNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_box_setting);
        // Must run first: it finds the list and spinner views and sets the string fields to empty.
        // Without it, refreshView would call methods on null.
        initBoxSettingActivity();
        // Runs before the first draw, so a serial already stored in SerialDao appears at once. A
        // network lookup redraws on its own when it completes.
        initSerNum();
        // The first draw uses the still-null clusterState, so the status rows show loading
        // placeholders until a poll answers after onResume.
        refreshView();

        // When the current cluster changes, the screen closes if no cluster is left selected.
        // Otherwise it redraws for the new cluster with a null state, so the status rows show
        // placeholders instead of the old cluster's values. The clusterState field itself is left
        // as is until the next fresh poll replaces it.
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String event, Msg msg) {
                if (AppConfig.currentCluster == null) {
                    finish();
                    return;
                }
                refreshView(AppConfig.currentCluster, null);
            }
        });
    }

    /**
     * Resets the view references and the screen state to the starting values that refreshView and
     * the serial-number tap counter expect.
     */
    private void initBoxSettingActivity() {
        initToolBar("设备设置");
        initSettingListView();
        showCloud = false;
        // With showNum at 5 and showCloud false, it takes five taps on the serial-number row to
        // reveal the cloud rows.
        showNum = 5;
        storageId = "";
        verOsValue = verValue = netValue = errorValue = "";
    }

    private void initSettingListView() {
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v2_box_setting_list_view);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_loading);
    }

    /**
     * Fills serNum and storageId for the first storage of the current cluster. A serial cached in
     * SerialDao is used directly. Otherwise, when a storage id exists, the serial is requested
     * from the cluster manager and the list is redrawn on success. With no current cluster or no
     * storage ids, storageId stays empty and no request is made.
     */
    private void initSerNum() {
        if (AppConfig.currentCluster != null && !AppConfig.currentCluster.getStorage_ids().isEmpty()) {
            storageId = AppConfig.currentCluster.getStorage_ids().get(0);
        }
        final String clusterId = AppConfig.clusterId;
        SerialBean sernumBean = SerialDao.getSerial(storageId);
        if (sernumBean != null) {
            serNum = sernumBean.getFormatNum();
        } else {
            if (!TextUtils.isEmpty(storageId)) {
                ModuleMgr.getClusterMgr().getSerialNum(Collections.singletonList(storageId), clusterId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        // A failed request or an empty result list leaves serNum unchanged, so the
                        // serial row keeps its empty value. The user sees only a toast.
                        if (!response.isOk()) {
                            Toast.makeText(ActivityDrawerBoxSetting.this, "获取设备序列号失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        GetSerialBean baseBean = (GetSerialBean) response.getBaseBean();
                        if (baseBean.getList().size() == 0) {
                            Toast.makeText(ActivityDrawerBoxSetting.this, "无法获取设备序列号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first entry is used, because a single storage id was requested.
                        SerialBean sb = baseBean.getList().get(0);
                        serNum = sb.getFormatNum();
                        // The no-argument redraw keeps the current clusterState, so the status
                        // rows are not reset to placeholders.
                        refreshView();
                    }
                });
            }
        }
    }

    /**
     * Redraws with the last stored status, but only while a current cluster is selected. The full
     * refreshView needs a non-null ClusterInfo for its role and model checks.
     */
    private void refreshView() {
        if (AppConfig.currentCluster != null) {
            refreshView(AppConfig.currentCluster, clusterState);
        }
    }


    /**
     * Rebuilds the whole row list on every call and hands it to the list view with one setList
     * call. The first six rows (name, network, total and free capacity, cloud speed-up,
     * thumbnails) are shown to everyone; the rest depends on the role. A null clusterState shows
     * loading placeholders and leaves the help icons off. clusterInfo must be non-null, since the
     * free-capacity row and the role checks call its methods directly. The clusterState parameter
     * shadows the field, so click handlers built here capture the state passed to this call, not
     * later poll results.
     */
    public void refreshView(final ClusterInfo clusterInfo, final ClusterState clusterState) {
        List<BoxSettingListView.ItemData> settingItemList = new ArrayList<>();

        // Name row. Admins and super admins get the edit icon, which opens the rename dialog;
        // other users get icon id 0.
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("名称")
                .setTopLine(true)
                .setBottomLine(true)
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomPadding(UIUtil.dp2px(20.0F))
                .setInfo(clusterInfo == null ? "" : clusterInfo.getCluster_name())
                .setInfoColorResId(R.color.color_bfbfbf)
                .setIconResId(clusterInfo == null ? 0 : (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin() ? R.mipmap.v2_ic_setting_edit_42px : 0))
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResetBoxName();
                    }
                }).createItemData());

        /**
         *网络信息
         */
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("网络状态")
                .setInfoColorResId((clusterState == null || clusterState.getNetStatus().isAvailable()) ? R.color.color_7b8994 : R.color.red)
                .setTopLine(true).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setInfo(clusterState == null ? "获取中..." : (isSameLan() ? "（局域网）" + clusterState.getNetStatus().getMsg() : clusterState.getNetStatus().getMsg()))
                .setIconResId(clusterState == null ? 0 : R.mipmap.v2_ic_setting_help_42px)
                .setOnIconClickListener(new View.OnClickListener() {
                    // Network row. The message turns red when the status reports the network
                    // unavailable. It gets the LAN prefix （局域网） when isSameLan reports that the
                    // phone shares the device's LAN. Before the first status it shows a
                    // placeholder with no help icon.
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "网络状态", "http://www.device-vendor.example/support/network");
                    }
                }).createItemData());

        // Total capacity shows the capacity when a disk is present. Without a disk it shows the
        // status message in red, with a help icon leading to the page titled for an unrecognized
        // disk.
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("总容量").setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setInfo(clusterState == null ? "获取中..." : (clusterState.getCapacityStatus().isHas_disk() ? clusterState.getCapacityStatus().getCapacity() : clusterState.getCapacityStatus().getMsg()))
                .setInfoColorResId((clusterState == null || clusterState.getCapacityStatus().isHas_disk()) ? R.color.color_7b8994 : R.color.red)
                .setIconResId((clusterState == null || clusterState.getCapacityStatus().isHas_disk()) ? 0 : R.mipmap.v2_ic_setting_help_42px)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "硬盘不识别", "http://www.device-vendor.example/problem/format");
                    }
                }).createItemData());

        // Free capacity follows the same pattern, keyed on has_space: the balance when there is
        // space, otherwise the red message and a help icon. Its bottom line is indented 20dp for
        // admins and super admins and runs full width for everyone else.
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("可用容量")
                .setInfo(clusterState == null ? "获取中..." : (clusterState.getCapacityStatus().isHas_space() ? clusterState.getCapacityStatus().getBalance() : clusterState.getCapacityStatus().getMsg()))
                .setBottomLine(true)
                .setBottomLinePadding(clusterInfo.isAdmin() || clusterInfo.isSuperAdmin() ? UIUtil.dp2px(20.0F) : 0)
                .setInfoColorResId((clusterState == null || clusterState.getCapacityStatus().isHas_space()) ? R.color.color_7b8994 : R.color.red)
                .setIconResId((clusterState == null || clusterState.getCapacityStatus().isHas_space()) ? 0 : R.mipmap.v2_ic_setting_help_42px)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "硬盘空间不足", "http://www.device-vendor.example/support/noenough");
                    }
                }).createItemData());

        // Cloud speed-up always shows the sync speed message in grey. Its help icon appears once a
        // status exists.
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("云加速")
                .setInfo(clusterState == null ? "获取中..." : clusterState.getSyncStatus().getSpeed_msg())
                .setIconResId(clusterState == null ? 0 : R.mipmap.v2_ic_setting_help_42px)
                .setInfoColorResId(R.color.color_bfbfbf)
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "云加速", "http://www.device-vendor.example/explain/accelerate");
                    }
                }).createItemData());

        // The thumbnail count is compared as text. A count of 0 reads 完成 (done); a count of 12
        // reads 剩余12张 (12 left). The bottom line is indented only when the cloud rows follow, and
        // users for whom isAdmin is false get 20dp of bottom padding.
        settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("图片缩略图")
                .setInfo(clusterState == null ? "获取中..." : ((clusterState.getThumbs() + "").equals("0") ? "完成" : "剩余" + clusterState.getThumbs() + "张"))
                .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                .setIconResId(clusterState == null ? 0 : R.mipmap.v2_ic_setting_help_42px)
                .setBottomLinePadding(showCloud ? UIUtil.dp2px(20.0F) : 0).setBottomPadding(!clusterInfo.isAdmin() ? UIUtil.dp2px(20.0F) : 0)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "图片缩略图", " http://www.device-vendor.example/support/thumb");
                    }
                }).createItemData());


        /**
         * 不是管理员，该设备的使用者，缩减界面
         */
        if (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin()) {
            // Admins and super admins get the device section below; any other user gets only the
            // rows above plus the exit row in the else branch. Inside this section, the four cloud
            // and speed rows appear only while showCloud is true.
            if (showCloud) {
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("云备份")
                        .setInfo(clusterState == null ? "获取中..." : clusterState.getSyncStatus().getMsg())
                        .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                        .setIconResId(clusterState == null ? 0 : R.mipmap.v2_ic_setting_help_42px)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setOnIconClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "云备份", "http://www.device-vendor.example/support/copy");
                            }
                        })
                        .createItemData());

                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("云恢复")
                        .setInfo(clusterState == null ? "获取中..." : clusterState.getSyncStatus().getRec_msg())
                        .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                        .setIconResId(clusterState == null ? 0 : R.mipmap.v2_ic_setting_help_42px)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setOnIconClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "云恢复", "http://www.device-vendor.example/support/recover");
                            }
                        })
                        .createItemData());

                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("上行速度")
                        .setInfo(clusterState == null ? "获取中..." : clusterState.getNetStatus().getUpload_speed())
                        .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setOnIconClickListener(new View.OnClickListener() {
                            // The upload and download speed rows have empty click handlers, so
                            // tapping them does nothing.
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .createItemData());

                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("下行速度")
                        .setInfo(clusterState == null ? "获取中..." : clusterState.getNetStatus().getDown_speed())
                        .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                        .setOnIconClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .createItemData());
            }

            // wifSwitch is false only when getModel() equals the string L1, and in that case no
            // wireless row is added. It also decides whether the abnormal-data row opens its
            // group. For example, with no wireless row a super admin's abnormal-data row gets a
            // top line and 20dp of top padding; with the wireless row above it, it gets neither.
            boolean wifSwitch = clusterInfo.getModel().equals("L1") ? false : true;
            /**
             * 设备设置
             */
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("SAMBA协议")
                    .setInfo(clusterState == null ? "获取中..." : clusterState.getSamba().isOpen() ? "已开启" : "已关闭")
                    .setHasArrow(true).setTopLine(true)
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Until a status has been received, the Samba row only shows a loading
                            // toast. After that it opens the Samba screen with the open flag and
                            // the cluster id.
                            if (clusterState != null) {
                                UIShowManager.showSambaProtocolActivity(ActivityDrawerBoxSetting.this, clusterState.getSamba().isOpen(), AppConfig.clusterId);
                            } else {
                                ToastUtil.show("数据加载中...");
                            }
                        }
                    })
                    .createItemData());

            // The network label is recomputed only when it is empty or differs from the device's
            // Wi-Fi SSID. A Wi-Fi connection uses the SSID and a wired one uses 网线 (cable); with
            // neither, the previous label is kept.
            if (clusterState != null && (netValue.equals("") || !netValue.equals(clusterState.getNetStatus().getWifi().getSsid()))) {
                if (clusterState.getNetStatus().getWifiBean()) {
                    netValue = clusterState.getNetStatus().getWifi().getSsid();
                } else if (clusterState.getNetStatus().isEthernet()) {
                    netValue = "网线";
                }
            }

            if (wifSwitch) {
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("设置无线网")
                        .setInfo(netValue)
                        .setHasArrow(true)
                        .setTopLine(true).setTopPadding(UIUtil.dp2px(20.0F)).setInfoColorResId(R.color.color_bfbfbf).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the wireless row does nothing when the cluster has no
                                // storage ids. Otherwise it shows a blocking progress dialog and
                                // asks whether the first storage is online. Wi-Fi settings open
                                // only when the check succeeds and reports online; a failed check
                                // is handled like offline and leads to the offline instructions.
                                if (clusterInfo.getStorage_ids() != null && clusterInfo.getStorage_ids().size() > 0) {
                                    final ProgressDialog progressDialog = ProgressDialog.show(ActivityDrawerBoxSetting.this, "", "正在连接设备");
                                    ModuleMgr.getClusterMgr().checkOnline(clusterInfo.getStorage_ids().get(0), new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp responseHttp) {
                                            progressDialog.dismiss();
                                            if (responseHttp.isOk()) {
                                                CheckClusterOnlineBean checkClusterOnlineBean = (CheckClusterOnlineBean) responseHttp.getBaseBean();
                                                if (checkClusterOnlineBean.isOnline()) {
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
                        })
                        .createItemData());
            }

            // Only super admins get abnormal data, replace device, data recovery service, restore
            // and disk eject. The abnormal-data text is captured from the first non-null status
            // and then kept.
            if (clusterInfo.isSuperAdmin()) {
                if (errorValue.equals("") && clusterState != null) {
                    errorValue = clusterState.getRecovery().getMsg();
                }
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("异常数据")
                        .setTopPadding(wifSwitch ? 0 : UIUtil.dp2px(20.0F)).setTopLine(!wifSwitch)
                        .setInfoColorResId(R.color.color_bfbfbf).setInfo(errorValue).setBottomLine(true)
                        .setIconResId(R.mipmap.v2_ic_setting_help_42px).setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setOnIconClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "异常数据", "http://www.device-vendor.example/support/recovery");
                            }
                        })
                        .createItemData());

                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("更换设备").setBottomLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowManager.showStorageDamageWelActivity(ActivityDrawerBoxSetting.this, AppConfig.clusterId, clusterInfo.isAdmin());
                            }
                        })
                        .createItemData());

                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("数据恢复服务").setBottomLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityDrawerBoxSetting.this, "数据恢复服务", "http://www.device-vendor.example/support/dataRecover");
                            }
                        })
                        .createItemData());
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("还原").setBottomLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The restore screen receives the state captured when this list
                                // was built, which is null if no status had arrived yet.
                                UIShowManager.showDrawerResetActivity(ActivityDrawerBoxSetting.this, clusterState);
                            }
                        })
                        .createItemData());

                //安全弹出硬盘
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("安全弹出硬盘").setBottomLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setTopPadding(clusterInfo.isSuperAdmin() ? 0 : (wifSwitch ? 0 : UIUtil.dp2px(20.0F)))
                        .setTopLine(clusterInfo.isSuperAdmin() ? false : !wifSwitch)
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowManager.showDrawerDiskListActivity(ActivityDrawerBoxSetting.this);
                            }
                        })
                        .createItemData());
            }
            // Restart is offered to every admin and super admin. It asks for confirmation, then
            // shows a blocking progress dialog while the restart request is sent. The outcome is
            // reported in a dialog either way.
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("重启").setBottomLine(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new CommonAlertDialog(ActivityDrawerBoxSetting.this, "重启设备", "将远程操作设备重启").addButtonNoListener("取消")
                                    .addButton("好", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final ProgressDialog progressDialog = ProgressDialog.show(ActivityDrawerBoxSetting.this, "正在通知设备", "");
                                            // AppConfig.currentCluster is read at tap time and
                                            // must have at least one storage id. The progress
                                            // dialog is dismissed before the result dialog
                                            // appears.
                                            ModuleMgr.getClusterMgr().restartStorage(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), new IRequestHttpCallBack() {
                                                @Override
                                                public void callBack(ResponseHttp responseHttp) {
                                                    progressDialog.dismiss();
                                                    if (responseHttp.isOk()) {
                                                        new CommonAlertDialog(ActivityDrawerBoxSetting.this, "通知成功，设备正在重启").addButtonNoListener("知道了").show4();
                                                    } else {
                                                        new CommonAlertDialog(ActivityDrawerBoxSetting.this, "通知设备失败，请重试或检查设备网络").addButtonNoListener("知道了").show4();
                                                    }
                                                }
                                            });
                                        }
                                    }).show4();
                        }
                    }).createItemData());

            // The device information group (model, system version, firmware version, serial) opens
            // with a top line and 20dp of padding.
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("设备型号")
                    .setInfoColorResId(R.color.color_bfbfbf)
                    .setInfo(clusterInfo == null ? "获取中..." : clusterInfo.getModel().name)
                    .setTopLine(true)
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .createItemData());
            // Version strings are prefixed with v and captured once. For example, a getVer() of
            // 2.1.0 shows v2.1.0 and does not change while this activity lives.
            if (verValue.equals("") && clusterState != null) {
                verValue = "v" + clusterState.getVer();
            }
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("系统版本")
                    .setInfoColorResId(R.color.color_bfbfbf)
                    .setInfo(verValue)
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .createItemData());
            if (verOsValue.equals("") && clusterState != null) {
                verOsValue = "v" + clusterState.getOs_ver();
            }
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("固件版本")
                    .setInfoColorResId(R.color.color_bfbfbf)
                    .setInfo(verOsValue)
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .createItemData());

            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("序列号")
                    .setInfoColorResId(R.color.color_bfbfbf)
                    .setInfo(TextUtils.isEmpty(serNum) ? "" : serNum)
                    .setBottomLine(true)
                    .setBottomLinePadding(clusterInfo.isSuperAdmin() ? UIUtil.dp2px(20.0F) : 0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hidden toggle for the cloud rows. While they are hidden, each tap
                            // lowers showNum from 5 to 1 (four taps), and the fifth tap sets
                            // showCloud and redraws. While they are shown, taps raise showNum back
                            // to 5 and the next tap hides them again, so five taps switch either
                            // way. The redraw uses the clusterInfo and clusterState captured when
                            // this row was built.
                            if (showCloud) {
                                if (showNum < 5) {
                                    showNum++;
                                } else {
                                    showCloud = false;
                                    refreshView(clusterInfo, clusterState);
                                }
                            } else {
                                if (showNum > 1) {
                                    showNum--;
                                } else {
                                    showCloud = true;
                                    refreshView(clusterInfo, clusterState);
                                }
                            }
                        }
                    }).createItemData());

            // Super admins only. The row reads 未填写 (not filled) when getWarrantyCard() is 0 and
            // 已填写 (filled) otherwise. The 100dp of bottom padding leaves room at the end of the
            // list.
            if (clusterInfo.isSuperAdmin()) {
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("电子保修卡").setBottomLine(true)
                        .setBottomPadding(UIUtil.dp2px(100.0F))
                        .setInfoColorResId(R.color.color_bfbfbf)
                        .setHasArrow(true)
                        .setInfo(clusterState == null ? "获取中..." : (clusterState.getWarrantyCard() == 0 ? "未填写" : "已填写"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                decryptData();
                            }
                        }).createItemData());
            }

            /**
             * 不是管理员，该设备的使用者，缩减界面
             */
            if (!clusterInfo.isSuperAdmin()) {
                // Admins who are not super admins end the list with the centered red exit row.
                settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("退出该设备")
                        .setTitleColorResId(R.color.red)
                        .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                        .setTopPadding(UIUtil.dp2px(20.0F)).setBottomPadding(UIUtil.dp2px(100.0F))
                        .setTopLine(true).setBottomLine(true)
                        .setHasArrow(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showExitDialog();
                            }
                        })
                        .createItemData());
            }
            // The finished list is handed over once, after every row for the role has been added.
            boxSettingListView.setList(settingItemList);
        } else {
            // Users without an admin role see only the status rows and this exit row.
            settingItemList.add(new BoxSettingListView.ItemDataBuilder().setTitle("退出该设备")
                    .setTitleColorResId(R.color.red)
                    .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                    .setBottomPadding(UIUtil.dp2px(100.0F))
                    .setTopLine(true).setBottomLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showExitDialog();
                        }
                    })
                    .createItemData());
            boxSettingListView.setList(settingItemList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts on each resume, so returning to the screen refreshes the status.
        asyncTaskPolling.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        asyncTaskPolling.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        asyncTaskPolling.stop();
    }

    /**
     * Asks for a new name and rejects an empty one with a toast. Otherwise it sends the rename for
     * AppConfig.clusterId under an app-wide loading dialog. In both outcomes it redraws from
     * AppConfig.currentCluster, so the shown name changes only once that object holds the new
     * name.
     */
    private void showResetBoxName() {

        DialogHelper.showInputDialog(this, "修改名称", "输入", new DialogHelper.InputCallback() {
            @Override
            public void onInput(String rename) {
                if (TextUtils.isEmpty(rename)) {
                    ToastUtil.show("文件名不能为空");
                } else {
                    LoadingDialog.showLoadingInAppContext();
                    ModuleMgr.getClusterMgr().updateClusterName(AppConfig.clusterId, rename, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if (responseHttp.isOk()) {
                                ToastUtil.show("设备名称修改成功");
                            } else {
                                // On failure the toast shows the message carried by the response
                                // exception.
                                ToastUtil.show(responseHttp.getException().getMsg());
                            }
                            // After either outcome, the loading dialog is dismissed and the list
                            // is redrawn.
                            LoadingDialog.dismiss();
                            refreshView();
                        }
                    });

                }
            }
        });
    }

    /**
     * First step of leaving the device. It fetches the user's used capacity so the warning can
     * state how much data will be deleted, then offers password verification. On failure the error
     * text goes to LoadingDialog.showMessage and no warning appears.
     */
    public void showExitDialog() {//退出设备弹窗提醒问题
        LoadingDialog.showLoading(this);
        ModuleMgr.getClusterMgr().getUsedCapacity(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    String capacity = ((UsedCapacityBean) response.getBaseBean()).getUsed_capacity_msg();
                    CommonAlertDialog dialog = new CommonAlertDialog();
                    dialog.setTitle("确认");
                    dialog.setContent("退出设备将删除你在设备的所有数据，且不可恢复，共" + capacity + "数据，将需要验证你的用户密码。");
                    dialog.addButtonNoListener("取消");
                    dialog.addButton("去验证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInputLoginPassword();
                        }
                    });
                    dialog.show4();
                } else {
                    LoadingDialog.showMessage(response.getException().getMsg());
                }
            }
        });
    }

    /**
     * Reads the password from the dialog view with id text and checks it through the user manager.
     * On success the loading dialog closes and the activity finishes, which is the only action
     * taken here. On failure the error message is shown through the loading dialog.
     */
    public void showInputLoginPassword() {
        final InputPwdDialog inputDialog = new InputPwdDialog(this);
        inputDialog.setTitle("验证登录密码");
        inputDialog.setMessage("为保障你的数据安全，请填写你的登陆密码。");
        inputDialog.addButtonNoListener("取消");
        inputDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(ActivityDrawerBoxSetting.this);
                TextView editText = (TextView) inputDialog.getContentView().findViewById(R.id.text);
                ModuleMgr.getUserMgr().checkPwd(editText.getText().toString(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        if (response.isOk()) {
                            LoadingDialog.dismiss();
                            finish();
                        } else {
                            ResponseException responseException = response.getException();
                            LoadingDialog.showWithMessage(ActivityDrawerBoxSetting.this, responseException.getMsg());
                        }
                    }
                });
            }
        });
        inputDialog.show4();
    }

    /**
     * Returns false when the SDK is not initialized, so the network row then leaves out the LAN
     * prefix instead of failing.
     */
    private boolean isSameLan() {
        try {
            return Sdk.getApi().isSameLan();
        } catch (NotInitYHApiException e) {
            return false;
        }
    }

    /**
     * Shows instructions for changing the device's Wi-Fi, keyed by the current cluster id, its
     * first storage id and serNum, which may still be empty. With no storage id, only a toast
     * appears.
     */
    private void showOfflineDeviceDialog() {
        if (!AppConfig.currentCluster.getStorage_ids().isEmpty()) {
            String storageId = AppConfig.currentCluster.getStorage_ids().get(0);
            UIShowManager.showChangeWifiBtInstruction(this, AppConfig.clusterId, storageId, serNum);
        } else {
            ToastUtil.show("获取存储Id失败");
        }
    }

    /**
     * If the phone's Wi-Fi is on and it is on a network (network id other than -1), that network
     * is passed on as the suggestion: SSID, BSSID and a signal level from 0 to 5, from
     * calculateSignalLevel with 6 levels. Otherwise the network-based Wi-Fi setup opens for the
     * current cluster and its first storage id.
     */
    private void showWifiSet() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (wifi.isWifiEnabled() && wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            WifiList.WifiData wifiData = new WifiList.WifiData();
            wifiData.setSsid(wifiInfo.getSSID());
            wifiData.setBssid(wifiInfo.getBSSID());
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6);
            wifiData.setLevel(level);
            UIShowManager.showWifiSetPsw(this, WifiSetType.NET, wifiData);
        } else {
            UIShowManager.showNetWifiSet(this, AppConfig.currentCluster.getCluster_id(), AppConfig.currentCluster.getStorage_ids().get(0));
        }
    }

    /**
     * Opens the warranty card page in the in-app web view. The address carries the current user id
     * and storageId, which is empty when the cluster had no storage ids at start. The loading
     * dialog is shown and dismissed before the page opens, and the address is written to the debug
     * log.
     */
    private void decryptData() {
        LoadingDialog.showLoading(this);
        final String url = "http://www.device-vendor.example/repair?uid=" + CoreRegistry.getCurrent().getUserId() + "&storage_id=" + storageId;
        Logger2.debug("WebView eleCard：" + url);
        LoadingDialog.dismiss();
        DialogHelper.startCommonWeb(this, "电子保修卡", url);

    }
}
