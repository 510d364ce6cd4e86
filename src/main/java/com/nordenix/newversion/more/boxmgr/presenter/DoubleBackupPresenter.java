/*
 * Presenter for a dual backup screen. It loads backup info from the model on a new thread, stores
 * the result in mainBackupInfoBean and pushes the location, backup directory count, progress text
 * and a switch refresh to the view. Loading runs on every onResume and whenever a
 * mgr_dual_backup_change message arrives. A switch click shows a confirm dialog and then sends
 * setBackupState. A code 0 reply replaces mainBackupInfoBean and refreshes the view; codes 1 and 2
 * show failure dialogs. isOpening mirrors the latest bean's status and decides which confirm
 * dialog a click shows.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.boxmgr.model.DoubleBackupModel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DoubleBackupPresenter extends BasePresenter {
    private IDoubleBackupView doubleBackupView;
    private IDoubleBackupModel doubleBackupModel;
    private String clusterId;
    /**
     * Latest backup info applied to the view; null until the first load or switch request
     * succeeds, and every public accessor and click handler must allow for that.
     */
    private BackupInfoBean mainBackupInfoBean;
    /**
     * True only when the last applied bean has status 1; it stays false before any load.
     */
    private boolean isOpening;

    public interface IDoubleBackupView {
        void setLocationInfo(String diskName, boolean isNormal);

        void setBackupDirCount(int count);

        void setCompletePercent(String completePercent);

        void refreshSwitch();
    }

    public DoubleBackupPresenter(BaseActivity context, IDoubleBackupView doubleBackupView, String clusterId) {
        super(context);
        this.doubleBackupView = doubleBackupView;
        this.doubleBackupModel = new DoubleBackupModel();
        this.clusterId = clusterId;
        this.isOpening = false;
        // Any dual backup change message triggers a full reload, so state changed elsewhere also
        // reaches this screen.
        addMessageListener(ManagerEvent.mgr_dual_backup_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                init();
            }
        });
    }

    /**
     * Requests the backup state on the Schedulers scheduler and handles the result on the AndroidSchedulers
     * scheduler. On failure the previous mainBackupInfoBean and view values stay as they were.
     */
    @Override
    public void init() {
        doubleBackupModel.getBackupState(clusterId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackupInfoBean>() {
                    @Override
                    public void call(BackupInfoBean backupStateBean) {
                        // The field must be assigned before refreshDoubleBackup, because that
                        // method reads only the field and never the callback argument.
                        mainBackupInfoBean = backupStateBean;
                        refreshDoubleBackup();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.show(getContext().getResources().getString(R.string.more_double_backup_state_acquisition_fail));
                        Logger2.error(e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen, such as the backup
        // folder picker, was in front.
        init();
    }

    /**
     * Precondition: mainBackupInfoBean is non-null; both callers assign it just before calling.
     * isOpening is updated first so that the view's refreshSwitch, which runs last, sees the new
     * state.
     */
    private void refreshDoubleBackup() {
        isOpening = (mainBackupInfoBean.getStatus() == 1);
        // A location_status outside 0 to 3 matches no case and leaves the location text as it was,
        // while the count, progress and switch are still refreshed.
        switch (mainBackupInfoBean.getLocation_status()) {
            case 0://正常·磁盘指定
                doubleBackupView.setLocationInfo(mainBackupInfoBean.getLocation().getPath(), true);
                break;
            case 1://没设置
                doubleBackupView.setLocationInfo(getContext().getResources().getString(R.string.not_set), true);
                break;
            case 2://盘不存在
                // Codes 2 and 3 pass false for isNormal; codes 0 and 1 pass true.
                doubleBackupView.setLocationInfo(getContext().getResources().getString(R.string.more_doubleBackup_value_location_noDisk), false);
                break;
            case 3: //盘空间不足
                doubleBackupView.setLocationInfo(getContext().getResources().getString(R.string.more_doubleBackup_value_location_noSpace), false);
                break;
        }
        // The count is the number of entries in the backup path list, so an empty list shows 0.
        doubleBackupView.setBackupDirCount(mainBackupInfoBean.getBackupPathListBean().getBackupPathList().size());

        doubleBackupView.setCompletePercent(getCompletePercent());

        doubleBackupView.refreshSwitch();

    }

    /**
     * A total of 0 is shown as completed and also avoids dividing by zero. Otherwise the percent
     * uses long integer division and truncates: with total 300 and finished 200, 200*100/300 gives
     * 66, and 100 remaining bytes are passed to Formater.formatBytes.
     */
    private String getCompletePercent() {
        String completePercentStr;
        long total = mainBackupInfoBean.getProgress().getTotal();
        long finished = mainBackupInfoBean.getProgress().getFinished();
        if (total == 0) {
            completePercentStr = getContext().getResources().getString(R.string.more_doubleBackup_label_value_completed);
        } else {
            long percent = finished * 100 / total;
            completePercentStr = String.format(getContext().getResources().getString(R.string.more_doubleBackup_label_value_processing)
                    , String.valueOf(percent)
                    , Formater.formatBytes(total - finished));
        }
        return completePercentStr;
    }

    public BackupInfoBean getMainBackupInfoBean() {
        return mainBackupInfoBean;
    }

    /**
     * Returns null before the first successful load instead of throwing.
     */
    public String getLocationDiskId() {
        return mainBackupInfoBean == null ? null : mainBackupInfoBean.getLocation().getDisk_id();
    }

    /**
     * Does nothing until backup info has been loaded. When backup is on, a confirmed dialog
     * requests off; when it is off, a confirmed dialog requests on. Cancel only closes the dialog.
     */
    public void onSwitchButtonClick() {
        if (mainBackupInfoBean == null) {
            return;
        }
        if (isOpening) {//关闭双机备份
            CommonAlertDialog dialog = new CommonAlertDialog(getContext(),
                    getContext().getResources().getString(R.string.more_doubleBackup_alert_closeBackup_title)
                    , getContext().getResources().getString(R.string.more_doubleBackup_alert_closeBackup_message));
            dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel));
            dialog.addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestClickStatus(false);
                }
            }).show4();
        } else {//开启双机备份
            CommonAlertDialog dialog = new CommonAlertDialog(getContext(),
                    String.format(getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_title),
                            getContext().getResources().getString(R.string.all_deviceName)));
            dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel));
            dialog.addButton(getContext().getResources().getString(R.string.setting_accountSecurity_softwareLock_open), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestClickStatus(true);
                }
            }).show4();
        }
    }

    /**
     * The loading dialog is dismissed on both the success path and the error path. A reply code
     * other than 0, 1 or 2 only dismisses it and shows nothing more.
     */
    private void requestClickStatus(boolean on) {
        LoadingDialog.showLoadingInAppContext();
        doubleBackupModel.setBackupState(clusterId, on)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackupStateBean>() {
                    @Override
                    public void call(BackupStateBean backupState) {
                        LoadingDialog.dismiss();
                        // 0: success, 1: no disk available, 2: device version too low
                        switch (backupState.getCode()) {
                            case 0:
                                showRequestSuccessDialog(backupState.getBackupInfo());
                                break;
                            case 1:
                                showNoDiskDialog();
                                break;
                            case 2:
                                showNoPowerDialog();
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.more_switching_backup_status_failed));
                        Logger2.error(e.getMessage());
                    }
                });
    }

    /**
     * Uses the bean returned with the reply instead of reloading, and refreshes before branching
     * so that isOpening reflects the new state. When backup is now on with no paths chosen, the
     * user is offered the folder picker; otherwise a plain notice is shown.
     */
    private void showRequestSuccessDialog(BackupInfoBean backupInfoBean) {
        mainBackupInfoBean = backupInfoBean;
        refreshDoubleBackup();
        if (isOpening) {
            CommonAlertDialog dialog;
            if (mainBackupInfoBean.getBackupPathListBean().getBackupPathList().size() == 0) {
                dialog = new CommonAlertDialog(getContext(),
                        getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_success_chooseFiles));
                dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel));
                dialog.addButton(getContext().getResources().getString(R.string.all_doit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is opened with an empty list, so no folders start out
                        // selected.
                        UIShowMore.showSelectBackupActivity(getContext(), new ArrayList<>());
                    }
                }).show4();
            } else {
                dialog = new CommonAlertDialog(getContext(),
                        getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_success));
                dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_Ihaveknowthat)).show4();
            }

        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(getContext(),
                    getContext().getResources().getString(R.string.more_doubleBackup_alert_closeBackup_success));
            dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_makesure)).show4();
        }
    }

    /**
     * The device name string is formatted into the no-disk message.
     */
    private void showNoDiskDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(getContext(), String.format(
                getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_failed_nodisk)
                , getContext().getResources().getString(R.string.all_deviceName)));
        dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_Ihaveknowthat)).show4();
    }

    private void showNoPowerDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(getContext(),
                getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_failed_lowVersion));
        dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel));
        dialog.addButton(getContext().getResources().getString(R.string.more_doubleBackup_alert_backup_failed_lowVersion_seeDetail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show4();
    }

    /**
     * getBackupState must emit a BackupInfoBean for init. setBackupState must emit a
     * BackupStateBean whose getCode selects the reply handling and whose getBackupInfo is applied
     * on code 0.
     */
    public interface IDoubleBackupModel {
        Observable<BackupInfoBean> getBackupState(String clusterId);

        Observable<BackupStateBean> setBackupState(String clusterId, boolean open);
    }

    /**
     * Reflects the bean last applied by refreshDoubleBackup.
     */
    public boolean isOpening() {
        return isOpening;
    }
}
