/*
 * Guides the user through activating a cluster's super disk, or replacing it when opened with the
 * change-disk flag. Tapping the main button fetches the cluster's disk list. It then activates the
 * only disk, or asks the user to choose one when there are several, and sends an activation
 * request for that disk. Meanwhile a 500 ms timer, run on the main thread, drives two check
 * indicators that each wait for the activation result: the first shows space and mount state, the
 * second shows data state. After both checks a dialog reports success, a data-on-disk case or
 * another failure, and the button returns to a retest state unless the screen closes.
 */
package com.nordenix.newversion.more.super_disk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ActiveSuperDiskBean;
import com.nordenix.intergration.bean.manager.DiskListBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomRotateImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuperDiskGuideActivity extends BaseActivity implements View.OnClickListener {
    private Button btn;
    /**
     * Result of the latest activation request; null means the request is still pending, which
     * holds the timer on its current check. It is volatile because the request callback writes it
     * and timer ticks read it.
     */
    private volatile ActiveSuperDiskBean activeSuperDiskBean;
    /**
     * Disk to activate, taken from a one-entry disk list or from the chooser dialog.
     */
    private volatile DiskListBean.DiskBean diskBean;

    /**
     * Set when an activation request fails; the next tick consumes it by stopping the checks and
     * restoring the button, then clears it.
     */
    private volatile boolean activeRequestError = false;

    /**
     * True in replace mode, which hides the skip button and switches the titles and the success
     * dialog.
     */
    private boolean isChangeDisk = false;
    /**
     * Sent as move=1 when true and 0 otherwise; reqActivate resets it after each request, so it
     * applies to one request only.
     */
    private boolean isMove = false;

    /**
     * Current check timer; playLoading cancels any previous one before creating a new one.
     */
    Timer timer;

    /**
     * Index of the indicator being checked: -1 before the first tick, 0 and 1 for the two checks,
     * and 2 once both are done.
     */
    int scale = -1;
    /**
     * Indicators in check order: index 0 is the space and mount check, index 1 is the data check.
     */
    List<CustomRotateImage> rotateImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChangeDisk = getIntent().getBooleanExtra("isChangeDisk", false);
        boolean animBottomToTop = getIntent().getBooleanExtra("animBottomToTop", false);
        setContentView(R.layout.v3_activity_super_disk_guide);
        TextView notActivationButton = (TextView) findViewById(R.id.v3_super_guide_not_activation_button);
        notActivationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In replace mode the user cannot skip; INVISIBLE rather than GONE keeps the button's
        // space in the layout.
        if (isChangeDisk) {
            notActivationButton.setVisibility(View.INVISIBLE);
        }

        if (animBottomToTop) {
            setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        }
        // Shows a close icon when the screen slides up from the bottom, and a back arrow
        // otherwise.
        initToolBar(isChangeDisk ? getResources().getString(R.string.replace_hard_disk) : getResources().getString(R.string.more_superDisk_activate_title), animBottomToTop ? R.mipmap.ic_close_white_48dp : R.mipmap.ic_arrow_back_white_48dp);
        initSuperDiskGuide();

        // Lets another screen close this guide by sending the close-super-disk-guide message.
        addMessageListener(ManagerEvent.mgr_close_super_disk_guide.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String topic, Msg msg) {
                finish();
            }
        });

        // Must follow initSuperDiskGuide, which is where btn is looked up; before that btn is
        // still null.
        btn.setOnClickListener(this);
    }

    private void initSuperDiskGuide() {
        ModuleMgr.getConfigMgr().intergrationConfig.getTitle3();
        ModuleMgr.getConfigMgr().intergrationConfig.getContent3();
        TextView textView = (TextView) findViewById(R.id.v3_super_guide_title);
        textView.setText(isChangeDisk ? getResources().getString(R.string.replace_hard_disk) : getResources().getString(R.string.more_superDisk_activate_tip_firstText));
        TextView textView1 = (TextView) findViewById(R.id.v3_super_guide_info);
        textView1.setText(getResources().getString(R.string.more_superDisk_activate_tip_secondText) + "\n" +
                getResources().getString(R.string.more_superDisk_activate_tip_thirdText));
        btn = (Button) findViewById(R.id.v3_super_guide_button);

        // The order of these two adds fixes the indices that scale walks through.
        this.rotateImageList.add((CustomRotateImage) findViewById(R.id.loading1));
        this.rotateImageList.add((CustomRotateImage) findViewById(R.id.loading2));


        TextView textView2 = (TextView) findViewById(R.id.tv_activate_check1);
        // The fourth tip is formatted with the device name string.
        textView2.setText(String.format(getResources().getString(R.string.more_superDisk_activate_tip_fourthText), getResources().getString(R.string.all_deviceName)));
    }

    /**
     * Restarts the check sequence. With step 0, the only value passed here, scale becomes -1 and
     * every loop pass takes the else branch, so both indicators stop and hide.
     */
    private void playLoading(int step) {
        if (timer != null) {
            timer.cancel();
        }
        scale = step - 1;
        for (int i = 0; i < 2; i++) {
            if (i < step) {
                rotateImageList.get(i).stopRotation();
                rotateImageList.get(scale).setImageResource(R.mipmap.v3_ic_right);
            } else {
                rotateImageList.get(i).stopRotation();
                rotateImageList.get(i).setVisibility(View.INVISIBLE);
            }
        }
        timer = new Timer();
        // Fires at once and then every 500 ms. Each tick posts its work to the main thread because
        // it changes views and the button.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed activation request ends the sequence: indicators are hidden,
                        // the button offers a retest, and the flag is cleared for the next
                        // attempt.
                        if (activeRequestError) {
                            cancelLoading();
                            clearLoadState();
                            btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                            btn.setEnabled(true);
                            activeRequestError = false;
                        } else {
                            // Grades the indicator at scale. Check 0 passes when space and mount
                            // state are both 1, and check 1 passes when data state is 1.
                            if (scale >= 0 && scale < 2) {
                                rotateImageList.get(scale).stopRotation();
                                boolean isTestSuccess = false;
                                if (activeSuperDiskBean != null) {
                                    switch (scale) {
                                        case 0:
                                            isTestSuccess = activeSuperDiskBean.getSpace_state() == 1 && activeSuperDiskBean.getMount_state() == 1;
                                            break;
                                        case 1:
                                            isTestSuccess = activeSuperDiskBean.getData_state() == 1;
                                            break;
                                    }
                                }
                                // While the result is still null this sets the wrong icon, but the
                                // spinner branch below restores the spinning icon in the same
                                // tick.
                                rotateImageList.get(scale).setImageResource(isTestSuccess ? R.mipmap.v3_ic_right : R.mipmap.v3_ic_wrong);
                            }
                            // scale advances only from -1 or once a result exists. Trace: tick 1
                            // moves -1 to 0 and spins indicator 0; later ticks keep it at 0 until
                            // the result arrives, then 0 moves to 1 and 1 moves to 2, one tick
                            // each.
                            if (scale < 0 || activeSuperDiskBean != null) {
                                scale++;
                            }
                            // scale can reach 2 only through the increment at scale 1 with a
                            // result present, so activeSuperDiskBean is non-null in this branch.
                            if (scale >= 2) {
                                //完成最终检测
                                timer.cancel();
                                //判断是否激活成功
                                if (activeSuperDiskBean.activateSuccess()) {
                                    //超级硬盘激活成功
                                    if (!isChangeDisk) {
                                        // First activation reports the space from the result;
                                        // replace mode shows a plain success message. Both dialogs
                                        // are not cancelable and close the screen when confirmed.
                                        CommonAlertDialog dialog = new CommonAlertDialog(SuperDiskGuideActivity.this,
                                                String.format(getResources().getString(R.string.more_superDisk_activate_result_success), activeSuperDiskBean.getActive_res().getSpace()))
                                                .addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                });
                                        dialog.setCancelable(false);
                                        dialog.show4();
                                    } else {
                                        CommonAlertDialog dialog = new CommonAlertDialog(SuperDiskGuideActivity.this, getResources().getString(R.string.replaced_successfully))
                                                .addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                });
                                        dialog.setCancelable(false);
                                        dialog.show4();
                                    }
                                } else {
                                    // Data state 2 with space and mount both 1 gets its own
                                    // dialog, which titles it with the server message and offers
                                    // to view the disk's data.
                                    if (activeSuperDiskBean.getData_state() == 2 && activeSuperDiskBean.getSpace_state() == 1 && activeSuperDiskBean.getMount_state() == 1) {
                                        CommonAlertDialog dialog = new CommonAlertDialog(SuperDiskGuideActivity.this)
                                                .setTitle(activeSuperDiskBean.getMsg());
                                        dialog.addButton(getResources().getString(R.string.view_data_in_hard_disk), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Only an admin of the current cluster opens the
                                                // local disk root in the directory screen; anyone
                                                // else gets an alert.
                                                if(AppConfig.currentCluster.isAdmin()) {
                                                    FileBean fileBean = CoreRegistry.getCurrent().getFileManager().createLocalDiskRoot("");
                                                    UIShowFile.showDirDisplayActivity(SuperDiskGuideActivity.this, FileDirPresenter.IFileDirView.DirectoryType.DISK, fileBean);
                                                }else{
                                                    new CommonAlertDialog(SuperDiskGuideActivity.this, getResources().getString(R.string.setting_isAdmin_alert))
                                                            .addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat))
                                                            .show4();
                                                }
                                                // Whichever way the user answers, the button goes
                                                // back to retest so the check can run again.
                                                btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                                                btn.setEnabled(true);
                                            }
                                        });
                                        dialog.addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                                                btn.setEnabled(true);
                                            }
                                        });
                                        dialog.setCancelable(false);
                                        dialog.show4();
                                    } else {
                                        // Any other failure shows the server message and restores
                                        // the retest button.
                                        CommonAlertDialog dialog = new CommonAlertDialog(SuperDiskGuideActivity.this)
                                                .setTitle(activeSuperDiskBean.getMsg())
                                                .addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                                                        btn.setEnabled(true);
                                                    }
                                                });
                                        dialog.setCancelable(false);
                                        dialog.show4();
                                    }
                                }
                            } else {
                                // No final result yet, so the indicator at scale shows the
                                // spinning refresh icon.
                                rotateImageList.get(scale).setVisibility(View.VISIBLE);
                                rotateImageList.get(scale).setImageResource(R.mipmap.v3_ic_super_disk_refresh);
                                rotateImageList.get(scale).startRotation();
                            }
                        }
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * Stops further ticks; the indicators keep whatever state they show until clearLoadState hides
     * them.
     */
    private void cancelLoading() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer before the activity is torn down so no further ticks are scheduled
        // against its views.
        cancelLoading();
        super.onDestroy();
    }

    /**
     * Stops and hides both indicators, returning them to their state before a test.
     */
    private void clearLoadState() {
        for (CustomRotateImage rotateImage : rotateImageList) {
            rotateImage.stopRotation();
            rotateImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing without a chosen disk, so the timer keeps waiting.
     */
    private void reqActivate() {
        if (diskBean != null) {
            int move = isMove == true ? 1 : 0;
            // Clearing the result first makes the timer wait for this request's answer instead of
            // reusing an earlier one.
            activeSuperDiskBean = null;
            ModuleMgr.getClusterMgr().activateSuperDisk(AppConfig.clusterId, diskBean.getId(), move, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp http) {
                    if (http.isOk()) {
                        activeSuperDiskBean = (ActiveSuperDiskBean) http.getBaseBean();
                        // A successful activation is broadcast as a super-disk change so other
                        // screens can react.
                        if (activeSuperDiskBean.activateSuccess()) {
                            //激活成功
                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_super_disk_change.toString());
                        }
                    } else {
                        // The flag is read on the main thread by the next timer tick, which resets
                        // the screen.
                        activeRequestError = true;
                        ToastUtil.show(getResources().getString(R.string.all_request_fail) + "，" + http.getException().getMsg());
                    }
                }
            });
            isMove = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Disabling the button blocks a second test while this one runs.
        btn.setEnabled(false);
        btn.setText(getResources().getString(R.string.more_superDisk_activate_button_testing));
        //获取设备列表
        activeSuperDiskBean = null;
        // Starts the sequence now, so the first indicator spins while the disk list loads.
        playLoading(0);
        ModuleMgr.getClusterMgr().getDiskList(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    //获取设备列表成功
                    DiskListBean diskListBean = (DiskListBean) http.getBaseBean();
                    // With no disks, the screen is reset to retest and an alert is shown whose
                    // button only closes it.
                    if (diskListBean.getList().size() <= 0) {
                        btn.setEnabled(true);
                        btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                        clearLoadState();
                        cancelLoading();
                        new CommonAlertDialog(SuperDiskGuideActivity.this, getResources().getString(R.string.check_noDisk))
                                .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show4();
                    } else if (diskListBean.getList().size() == 1) {
                        //只有一个硬盘可激活，直接激活
                        diskBean = diskListBean.getList().get(0);
                        // With exactly one disk it is activated directly, and the running timer
                        // goes on to show its checks.
                        reqActivate();
                    } else {
                        //有多个硬盘可激活，需要用户手动选择硬盘进行激活
                        cancelLoading();
                        // The timer was canceled just above, so the indicators stay still while
                        // the user picks a disk among several.
                        new SuperDiskChooseDiskDialog(diskListBean.getList(), new SuperDiskChooseDiskDialog.DiskChooseListener() {
                            @Override
                            public void onChoose(DiskListBean.DiskBean chooseDisk) {
                                diskBean = chooseDisk;
                                // reqActivate clears the old result before playLoading(0) restarts
                                // the indicators from -1, so the new checks wait for the new
                                // answer.
                                reqActivate();
                                playLoading(0);
                            }

                            @Override
                            public void onCancel() {
                                // Canceling the choice returns the screen to its retest state.
                                btn.setEnabled(true);
                                btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                                clearLoadState();
                                cancelLoading();
                            }
                        }).showDialog(SuperDiskGuideActivity.this);
                    }
                } else {
                    // Disk list request failed: the error is shown and the screen returns to its
                    // retest state.
                    ToastUtil.show(getResources().getString(R.string.all_request_fail) + "，" + http.getException().getMsg());
                    cancelLoading();
                    clearLoadState();
                    btn.setEnabled(true);
                    btn.setText(getResources().getString(R.string.more_superDisk_activate_button_retest));
                }
            }
        });
    }
}
