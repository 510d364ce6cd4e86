/*
 * Backs the screen for choosing the dual-backup target disk. init shows loading, reads the disk
 * list through the model on an IO thread, then on the main thread shows either the list with the
 * current disk marked, an empty state, or an error message. checkBackupDisk refuses super disks
 * and otherwise asks for confirmation before sending the change request. A switch the server
 * confirms redraws the kept list with the new disk. It then opens a success dialog whose button
 * broadcasts mgr_dual_backup_change and finishes the activity.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import android.view.View;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.BasePresenter;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.ToastUtil;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.boxmgr.model.CheckDiskModel;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

/**
 *
 * 双备份修改目标硬盘逻辑层
 */
public class CheckDiskPresenter extends BasePresenter {

    private ICheckDiskView checkDiskView;
    private ICheckDiskModel checkDiskModel;
    private String clusterId;
    /**
     * Set only by a successful, non-empty load; reused after a switch to redraw without fetching
     * again, and null if the load failed or was empty.
     */
    private List<FileBean> mainFileBeanList;
    /**
     * The disk marked as target when the list is first shown. A successful switch passes the new
     * id to the view but does not change this field.
     */
    private String diskId;


    public CheckDiskPresenter(BaseActivity activity, ICheckDiskView checkDiskView, String clusterID, String diskId) {
        super(activity);
        // The model is created here rather than passed in; clusterID names the cluster every
        // change request targets.
        this.checkDiskModel = new CheckDiskModel();
        this.checkDiskView = checkDiskView;
        this.clusterId = clusterID;
        this.diskId = diskId;
    }


    @Override
    public void init() {
        checkDiskView.showLoading();
        // The list is read on an IO thread and delivered on the main thread because the callbacks
        // update the view.
        checkDiskModel.getCheckDiskList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
            @Override
            public void call(List<FileBean> fileBeans) {
                // A null list and an empty list both show the empty state and leave
                // mainFileBeanList untouched.
                if (fileBeans == null || fileBeans.isEmpty()) {
                    checkDiskView.showEmpty();
                } else {
                    checkDiskView.setDiskListData(fileBeans, diskId);
                    checkDiskView.showList();
                    mainFileBeanList = fileBeans;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The user sees a fixed localized message; the throwable's own message only goes
                // to the log.
                checkDiskView.showErrorInfoEmpty(getContext().getResources().getString(R.string.more_disk_failure_hard_disk_list_acquisition));
                Logger2.error(throwable.getMessage());
            }
        });

    }


    public void checkBackupDisk(final FileBean fileBean) {
        // Super disks cannot be chosen: an information dialog with a single acknowledge button is
        // shown and no request is sent.
        if (fileBean.isSuperDisk()) {
            CommonAlertDialog dialog = new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.more_doubleBackup_location_alert_superDisk));
            dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_Ihaveknowthat)).show4();
        } else {
            // The title is formatted with the disk's name, and the change request is sent only
            // from the confirm button.
            new CommonAlertDialog().setTitle(String.format(getContext().getResources().getString(R.string.more_doubleBackup_location_alert_title), fileBean.getName()))
                    .addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                    .addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local diskId shadows the field and holds the disk the user just
                            // picked.
                            final String diskId = fileBean.getDiskId();
                            LoadingDialog.showLoading(getContext());
                            checkDiskModel.checkBackupDisk(clusterId, diskId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BackupInfoBean>() {
                                @Override
                                public void call(BackupInfoBean backupInfoBean) {
                                    LoadingDialog.dismiss();
                                    // A switch counts only when the disk id the server reports
                                    // equals the requested one. Example: picking "d2" while the
                                    // reply still reports "d1" shows the failure toast and leaves
                                    // the list as it was.
                                    if (backupInfoBean.getLocation().getDisk_id().equals(diskId)) {
                                        checkDiskView.setDiskListData(mainFileBeanList, diskId);
                                        showChangeSuccessDialog();
                                    } else {
                                        ToastUtil.show(getContext().getResources().getString(R.string.more_disk_hard_switching_fail));
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // The loading dialog is dismissed on the error path as well as
                                    // on success, so it never stays open.
                                    LoadingDialog.dismiss();
                                    ToastUtil.show(getContext().getResources().getString(R.string.more_disk_hard_switching_fail));
                                    Logger2.error(getContext().getResources().getString(R.string.more_disk_hard_switching_fail) + throwable.getMessage());
                                }
                            });
                        }
                    }).show4();
        }
    }

    //硬盘切换成功提示框
    private void showChangeSuccessDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.more_disk_hard_switching_success));
        dialog.addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners registered with MsgMgr are told the backup location changed before
                // this screen closes.
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_dual_backup_change.toString());
                getContext().finish();
            }
        });

        // With outside touches ignored, the button is the only way out, so the broadcast and
        // finish always run.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show4();
    }


    /**
     * setDiskListData receives the list together with the disk id to mark; showErrorInfoEmpty
     * receives the text to show when loading fails.
     */
    public interface ICheckDiskView extends CommonContentView {
        void setDiskListData(List<FileBean> fileBeans, String diskId);

        void showErrorInfoEmpty(String errorInfo);
    }


    /**
     * The presenter calls getCheckDiskList from init and checkBackupDisk after the user confirms a
     * disk.
     */
    public interface ICheckDiskModel {
        Observable<List<FileBean>> getCheckDiskList();

        Observable<BackupInfoBean> checkBackupDisk(final String clusterId, final String diskId);

    }
}
