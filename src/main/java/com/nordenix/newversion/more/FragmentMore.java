/*
 * Builds the "more" screen: it shows the current cluster's name, a storage check result (status
 * tip, used space, super disk state, member count, disk count), the photo auto-backup state and
 * the pending transfer count, and routes taps on its rows to other screens. onCreateView inflates
 * the layout, binds the views, sets admin-only visibility and click targets, loads every value
 * once, and then registers message listeners that re-run parts of that load when events arrive.
 * Storage data arrives asynchronously from checkStorage. The last fresh successful result is kept
 * in storageCheckBean and reapplied in onResume. The activated flag, taken from that result,
 * decides which screen the super disk row opens.
 */
package com.nordenix.newversion.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.widget.TopHintView;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

/**
 * 更多界面
 */
public class FragmentMore extends BaseFragment implements View.OnClickListener {

    /**
     * 硬盘状态，超级硬盘状态
     */
    private TextView diskStatus, diskInstruct;
    /**
     * 箭头
     */
    private View capacityArrow;
    /**
     * 盒子状态
     */
    private TextView boxStatus;
    /**
     * 盒子容量百分比
     */
    private ProgressBar boxPercent;
    /**
     * 盒子名称
     */
    private TextView boxName;
    /**
     * 盒子容量
     */
    private TextView boxInfo;
    /**
     * 盒子人员管理
     */
    private TextView manageTitle, manageInfo;
    /**
     * 照片备份功能信息
     */
    private TextView backupInfo;
    /**
     * 任务条数
     */
    private TextView taskCount;
    /**
     * 探索云盘数据
     */
    private LinearLayout diskLayout;
    /**
     * Shows the disk count from the storage check, suffixed with "个". Its row is visible to admins
     * only (see refreshDiskLayout).
     */
    private TextView diskNum;

    private ImageView iv_icon;
    /**
     * 加载提示
     */
    private ProgressBarCircularIndeterminate loadingProgress;
    /**
     * 本地缓存存储检测bean
     */
    private StorageCheckBean storageCheckBean;

    /**
     * Banner shown only while the storage check reports the space as full. loadBoxInfo sets its
     * click handler on each refresh.
     */
    private TopHintView boxFiled;

    /**
     * Cleared to false at the start of every storage check. It becomes true only when a check
     * reports a super disk state other than 0. onClick reads it to choose between the super disk
     * screen and the activation screen, so a tap while a check is pending opens the activation
     * screen.
     */
    private Boolean activated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initFragmentMore, because every findViewById there reads from this
        // inflated layout.
        setContentView(R.layout.v3_fragment_more_test);
        initFragmentMore();
        // Listeners are added after the first full load, so events that arrive while the view is
        // being built do not trigger a second reload.
        addMessage();
        return getContentView();
    }

    private void addMessage() {
        // Each transfer count change only rewrites the task count text from the file manager's
        // current count.
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                refreshTaskCount();
            }
        });
        //备份开关状态发生变化
        addMessageListener(PhotoEvent.photo_BackupSwitchChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                loadBackupStatus();
            }
        });

        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The callback ignores the response, so the storage check re-runs whether or not
                // the cluster list fetch succeeded. The same fetch-then-check pattern follows for
                // super disk, disk and member list changes.
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        loadStorageCheckValue();
                    }
                });
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_super_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        loadStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        loadStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // Only the name is reloaded here. The admin-dependent rows set in
                // confirmFragmentShow keep their visibility until the view is rebuilt.
                loadBoxName();
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_userList_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        loadStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // A user info change re-runs the whole load, including a new storage check and the
                // placeholder member text.
                loadMoreValue();
            }
        });
    }

    /**
     * Views are bound first because every later step writes into them. refreshDiskLayout runs here
     * so non-admins never see the disk row while the first check is pending.
     */
    private void initFragmentMore() {
        initBasicView();
        confirmFragmentShow();
        initClickView();
        refreshDiskLayout();
        loadMoreValue();
    }

    /**
     * 初始化View
     */
    private void initBasicView() {
        initToolbar("更多", false);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.v3_more_box_loading);
        diskStatus = (TextView) findViewById(R.id.v3_more_disk_status);
        diskInstruct = (TextView) findViewById(R.id.v3_more_disk_instruct);
        capacityArrow = findViewById(R.id.v3_more_capacity_arrow);
        boxStatus = (TextView) findViewById(R.id.v3_more_box_status);
        boxPercent = (ProgressBar) findViewById(R.id.v3_more_box_percent);
        boxName = (TextView) findViewById(R.id.v3_more_box_name);
        boxInfo = (TextView) findViewById(R.id.v3_more_box_info);
        manageTitle = (TextView) findViewById(R.id.v3_more_box_manage_title);
        manageInfo = (TextView) findViewById(R.id.v3_more_box_manage_info);
        backupInfo = (TextView) findViewById(R.id.v3_more_backup_status);
        taskCount = (TextView) findViewById(R.id.v3_more_task_count);
        diskLayout = (LinearLayout) findViewById(R.id.v3_more_memory_ll);
        diskNum = (TextView) findViewById(R.id.v3_more_memory_info);
        boxFiled = (TopHintView) findViewById(R.id.v3_more_box_filed);
        boxFiled.hideHintView();
    }

    /**
     * The super disk row and its divider appear only for an admin or super admin. A null current
     * cluster hides both. This is evaluated once per view creation.
     */
    private void confirmFragmentShow() {
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        boolean isShowDisk = clusterInfo != null
                && (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin());
        findViewById(R.id.v3_more_super_line).setVisibility(isShowDisk ? View.VISIBLE : View.GONE);
        findViewById(R.id.v3_more_click_disk).setVisibility(isShowDisk ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击事件回调
     */
    private void initClickView() {
        findViewById(R.id.v3_more_click_mgr).setOnClickListener(this);
        findViewById(R.id.v3_more_click_disk).setOnClickListener(this);
        findViewById(R.id.v3_more_click_backup).setOnClickListener(this);
        findViewById(R.id.v3_more_click_memory).setOnClickListener(this);
        findViewById(R.id.v3_more_click_task).setOnClickListener(this);
        findViewById(R.id.v3_more_click_download).setOnClickListener(this);
        findViewById(R.id.v3_more_click_movie).setOnClickListener(this);
        findViewById(R.id.v3_more_click_recycle).setOnClickListener(this);
        findViewById(R.id.v3_more_click_entry).setOnClickListener(this);
        findViewById(R.id.v3_more_click_setting).setOnClickListener(this);
        findViewById(R.id.v3_more_click_manage).setOnClickListener(this);
    }

    /**
     * 加载更多界面需要显示的值
     */
    private void loadMoreValue() {
        // Resets the icon to its default image before the other values are filled in.
        DeviceImageLoader.setDefaultImage(iv_icon);
        loadBoxName();
        loadStorageCheckValue();
        // Passing null shows the placeholder member text until the storage check below returns and
        // calls loadManagerInfo again with real data.
        loadManagerInfo(null);
        loadBackupStatus();
        refreshTaskCount();
    }

    /**
     * 加载盒子名称
     */
    private void loadBoxName() {
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        boxName.setText(clusterInfo == null ? "" : clusterInfo.getCluster_name());
    }

    /**
     * 加载容量使用内容
     */
    public void loadStorageCheckValue() {
        // The spinner replaces the status text while the request is pending. Both visibilities are
        // swapped back in the callback, whatever its outcome.
        loadingProgress.setVisibility(View.VISIBLE);
        boxStatus.setVisibility(View.GONE);
        activated = false;
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                loadingProgress.setVisibility(View.GONE);
                boxStatus.setVisibility(View.VISIBLE);
                // A cached response counts as a failure here: the status text is cleared, and the
                // previous storageCheckBean is kept for onResume.
                if (responseHttp.isOk() && !responseHttp.isResultIsCache()) {
                    storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();
                    refreshView();
                    // Runs only on a fresh successful check, so the upgrade screen is never opened
                    // from onResume.
                    showSuperDiskInstruct(storageCheckBean);
                } else {
                    boxStatus.setText("");
                }
            }
        });
    }

    /**
     * All five renderers read the same stored bean. loadDiskStatus is the one that sets activated
     * from it.
     */
    private void refreshView() {
        loadBoxStatus(storageCheckBean);
        loadBoxInfo(storageCheckBean);
        loadDiskStatus(storageCheckBean);
        loadManagerInfo(storageCheckBean);
        loadMemoryInfo(storageCheckBean);
    }

    private void loadBoxStatus(final StorageCheckBean storageCheckBean) {
        if (storageCheckBean == null) {
            ToastUtil.show("设备状态请求失败");
            boxStatus.setText("");
            return;
        }
        // Grey when the check reports normal, red otherwise. The tip text itself comes from the
        // cluster notice in the result.
        boxStatus.setTextColor(storageCheckBean.isNormal() ? 0xff84919b : 0xffff0000);
        boxStatus.setText(storageCheckBean.getClusterNotify().getTips());
    }


    /**
     * 加载盒子容量
     */
    private void loadBoxInfo(final StorageCheckBean storageCheckBean) {
        // With no super space data, the bar and the text are zeroed. The capacity row's click
        // target, its arrow and the full-space banner keep whatever state they had before.
        if (storageCheckBean == null || storageCheckBean.getSuperSpace() == null) {
            boxPercent.setProgress(0);
            boxInfo.setText("");
            return;
        }

        // Only sku type 1 makes the capacity title clickable (onClick routes it to the capacity
        // screen) and shows the arrow. INVISIBLE rather than GONE keeps the arrow's space in the
        // layout.
        if (storageCheckBean.getSku_type() == 1) {
            findViewById(R.id.v3_more_click_title).setOnClickListener(this);
            capacityArrow.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v3_more_click_title).setOnClickListener(null);
            capacityArrow.setVisibility(View.INVISIBLE);
        }
        StorageCheckBean.SuperSpace superSpace = storageCheckBean.getSuperSpace();
        // For example, used "10G", total "100G" and a ratio of 10 render as "已用10G，共100G（10%）".
        boxInfo.setText("已用" + superSpace.getUsed_msg() + "，共" + superSpace.getTotal_msg() + "（" + superSpace.getUsed_ratio() + "%）");
        // The cast to int drops any fractional part of the ratio for the bar, while the text above
        // shows the ratio as given.
        boxPercent.setProgress((int) superSpace.getUsed_ratio());

        // A new click handler is attached on every refresh and captures this bean, so the dialogs
        // reflect the check that showed the banner. When space is not full, the banner is hidden
        // but its last handler stays attached.
        if (storageCheckBean.getSpaceStatus().isSpaceFull()) {
            boxFiled.showHintView(new TopHintView.TopHintViewBuilder().setLeftIcon(R.mipmap.ic_warning).setLeftInfo(storageCheckBean.getSpaceStatus().getMsg()).setRightInfo("查看").getTopHintViewData());
            boxFiled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads AppConfig.currentCluster at click time. As in confirmFragmentShow, a
                    // null cluster counts as non-admin.
                    boolean isAdmin = AppConfig.currentCluster != null && (AppConfig.currentCluster.isAdmin() || AppConfig.currentCluster.isSuperAdmin());
                    if (!isAdmin) {
                        new CommonAlertDialog(getBaseActivity(), "设备的使用空间已满，请通知设备管理员。")
                                .addButtonNoListener("知道了").show4();
                        return;
                    }
                    // For admins, sku type 1 offers to free space by releasing files to the disk.
                    // Any other sku offers the super disk, with the size string taken from the
                    // storage config.
                    if (storageCheckBean.getSku_type() == 1) {
                        new CommonAlertDialog(getBaseActivity(), "释放一些文件到硬盘中，为设备腾出空间。").addButtonNoListener("取消").addButton("去释放空间", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowMore.showReleaseCapacityActivity(getBaseActivity());
                            }
                        }).show4();
                    } else {
                        String size = ModuleMgr.getConfigMgr().storageConfig.getSize2();
                        new CommonAlertDialog(getBaseActivity(), "开启超级硬盘功能，可立即获得" + size + "超大空间。").addButtonNoListener("取消").addButton("获取" + size, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a missing super disk, or one in state 0, leads to the
                                // activation screen. Any other state shows a dialog saying it is
                                // already enabled.
                                if(storageCheckBean.getSuperDisk() == null || storageCheckBean.getSuperDisk().getState() == 0 ){
                                    UIShowMore.showActivateSuperDiskActivity(getBaseActivity(), false);
                                } else {
                                    new CommonAlertDialog(getBaseActivity(), "超级硬盘已经开启，不需要再次开启。").addButtonNoListener("确定").show4();
                                }
                            }
                        }).show4();
                    }
                }
            });
        } else {
            boxFiled.hideHintView();
        }
    }

    /**
     * 加载硬盘状态
     */
    private void loadDiskStatus(StorageCheckBean storageCheckBean) {
        // A missing super disk only clears the text. activated stays false, as set at the start of
        // the check, and the visibilities of both views are left unchanged.
        if (storageCheckBean == null || storageCheckBean.getSuperDisk() == null) {
            diskStatus.setText("");
            return;
        }
        activated = storageCheckBean.getSuperDisk().getState() != 0;
        // The per-user preference defaults to true, so an inactive disk shows the instruction
        // prompt until the user taps the disk row once (onClick clears the preference). After
        // that, the status text "未开启" appears instead.
        if (!activated && PreferencesUtil.getBooleanValue(AppConfig.uid, "show_super_disk_button", true)) {
            diskInstruct.setVisibility(View.VISIBLE);
            diskStatus.setVisibility(View.GONE);
        } else {
            diskInstruct.setVisibility(View.GONE);
            diskStatus.setVisibility(View.VISIBLE);
            // Known state codes 0 to 5 map to fixed labels. Any other code shows empty text.
            switch (storageCheckBean.getSuperDisk().getState()) {
                case 0:
                    diskStatus.setText("未开启");
                    break;
                case 1:
                    diskStatus.setText("正常");
                    break;
                case 2:
                    diskStatus.setText("未连接硬盘");
                    break;
                case 3:
                    diskStatus.setText("在线率低");
                    break;
                case 4:
                    diskStatus.setText("在线率未达标");
                    break;
                case 5:
                    diskStatus.setText("硬盘不合格");
                    break;
                default:
                    diskStatus.setText("");
                    break;
            }
        }
    }

    /**
     * Passing null shows "获取中" until a check result arrives. loadMoreValue calls it this way
     * before the request returns. A null clusterInfo counts as non-admin.
     */
    private void loadManagerInfo(StorageCheckBean storageCheckBean) {
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        boolean isAdmin = clusterInfo != null && (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin());
        manageTitle.setText(isAdmin ? "成员管理" : "设备成员");
        // With a bean, the member count gets the suffix "人" (3 users show "3人"). The "" + forces
        // string conversion.
        manageInfo.setText("" + (storageCheckBean != null ? storageCheckBean.getUsers() + "人" : "获取中"));
    }

    /**
     * Backup state is read from the current photo repository. If the read throws YHSdkException,
     * the text is cleared instead of showing a stale state.
     */
    private void loadBackupStatus() {
        boolean isOpen;
        try {
            isOpen = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
        } catch (YHSdkException e) {
            e.printStackTrace();
            backupInfo.setText("");
            return;
        }
        backupInfo.setText(isOpen ? "已开启" : "未开启");
    }

    private void loadMemoryInfo(StorageCheckBean storageCheckBean) {
        // Dereferences the bean without a null check. refreshView is reached only after a
        // successful check has stored one. For example, 2 disks render as "2个".
        diskNum.setText(storageCheckBean.getDisk_num() + "个");
        // Re-applies admin visibility on every successful check, so a role change picked up from a
        // refetched cluster list shows or hides the row.
        refreshDiskLayout();
    }

    private void refreshDiskLayout() {
        // A null current cluster counts as non-admin and hides the disk row.
        boolean isAdmin = AppConfig.currentCluster != null && (AppConfig.currentCluster.isSuperAdmin() || AppConfig.currentCluster.isAdmin());
        diskLayout.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * 提醒存储空间升级
     */
    private void showSuperDiskInstruct(StorageCheckBean storageCheckBean) {
        // When the check says storage should be upgraded, the cluster update screen opens on the
        // activity returned by ChainedApp.getCurrentActivity, not necessarily this fragment's
        // host.
        if (storageCheckBean.shouldUpgradeStorage()) {
            UIShowManager.showClusterUpdateActivity(ChainedApp.getCurrentActivity());
        }
    }

    private void refreshTaskCount() {
        // A count of 3 shows "剩余3项". Zero or less clears the text.
        int count = CoreRegistry.getCurrent().getFileManager().getTransferCount();
        taskCount.setText(count > 0 ? "剩余" + count + "项" : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (storageCheckBean != null) {
            // Re-applies the last successful check without a new request. The upgrade screen is
            // only opened by a fresh check, not on resume.
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        // The capacity title id reaches this switch only while loadBoxInfo has attached this
        // listener, that is, for sku type 1.
        switch (v.getId()) {
            case R.id.v3_more_click_title: //盒子容量
                UIShowMore.showBoxCapacityActivity(getContext());
                break;
            case R.id.v3_more_click_mgr: //盒子管理
                UIShowMore.showBoxManageActivity(getContext());
                break;
            case R.id.v3_more_click_disk: //超级硬盘
                // 先判断是否开启，再决定跳转的界面
                if (activated) {
                    UIShowMore.showSuperDiskActivity(getContext());
                } else {
                    // Clearing the per-user preference means that, from the next render on,
                    // loadDiskStatus shows the status text instead of the instruction prompt.
                    PreferencesUtil.setBooleanValue(AppConfig.uid, "show_super_disk_button", false);
                    UIShowMore.showActivateSuperDiskActivity(getBaseActivity(), false);
                }
                break;
            case R.id.v3_more_click_manage:
                UIShowMore.showUserManageActivity(getBaseActivity());
                break;
            case R.id.v3_more_click_backup: //照片备份设置
                UIShowMore.showBackupSettingActivity(getContext());
                break;
            case R.id.v3_more_click_memory: //探索云盘
                // Builds a root FileBean from the file manager and opens it in the directory
                // screen with the DISK type.
                FileBean fileBean = CoreRegistry.getCurrent().getFileManager().createLocalDiskRoot("");
                UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.DISK, fileBean);
                break;
            case R.id.v3_more_click_task: //下载传输
                UIShowMore.showTransferActivity(getContext(), null);
                break;
            case R.id.v3_more_click_download: //离线下载
                UIShowMore.showMovieCloudDownloadList(getContext());
                break;
            case R.id.v3_more_click_movie: //影视库
                UIShowMore.showMyMovieList(getContext());
                break;
            case R.id.v3_more_click_recycle: //回收站
                UIShowMore.showRecycleActivity(getContext());
                break;
            case R.id.v3_more_click_entry: //加密文件夹
                UIShowMore.showEncryptActivity(getContext());
                break;
            case R.id.v3_more_click_setting: //设置
                UIShowMore.showSettingActivity(getContext());
                break;
            default:
                break;
        }
    }

}
