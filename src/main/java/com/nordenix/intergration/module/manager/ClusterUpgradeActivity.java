/*
 * Shows a cluster upgrade screen and runs the upgrade from a button press through to completion.
 * The button opens a confirmation dialog, and confirming calls showCheckOnline, which asks whether
 * the cluster's first storage is online and calls startUpgrade only if it is. startUpgrade
 * disables the button, starts asyncTaskPolling and starts a timer that counts up on the button
 * text. Each poll asks for the upgrade status, and a finished upgrade stops both the polling and
 * the timer, then shows a success dialog that reopens the main activity as a new task. onDestroy
 * stops both as well, and onKeyDown swallows keys so the screen cannot be left with the back key.
 */
package com.nordenix.intergration.module.manager;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.CheckClusterOnlineBean;
import com.nordenix.intergration.bean.manager.UpgradeStatusBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.PollingTask;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.Timer;
import java.util.TimerTask;

public class ClusterUpgradeActivity extends BaseActivity {
    private Button btn_upgrade;
    private ProgressBarCircularIndeterminate progressBar;
    private ImageView storageIV;
    /**
     * A java.util.Timer accepts no new tasks once cancel() has run, so this one instance serves at
     * most one upgrade run for the life of the activity.
     */
    private Timer timer = new Timer();

    /**
     * Each poll shows the progress bar and asks for the status of AppConfig.clusterId. Polling
     * goes on through scheduleNext until a response reports the upgrade complete, or until stop()
     * is called.
     */
    private PollingTask asyncTaskPolling = new PollingTask(5000) {
        @Override
        public void onPoll() {
            progressBar.setVisibility(View.VISIBLE);
            ModuleMgr.getClusterMgr().getUpgradeStatus(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    // A failed request does not end polling: it takes the same scheduleNext path
                    // as an upgrade that is not yet complete.
                    if (responseHttp.isOk()) {
                        UpgradeStatusBean bean = (UpgradeStatusBean) responseHttp.getBaseBean();
                        if (bean.isUpgradeComplete()) {
                            // Both the poll and the counter are stopped before the dialog opens,
                            // so no more status requests are made and the button text stops
                            // changing.
                            asyncTaskPolling.stop();
                            timer.cancel();
                            CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                            commonAlertDialog.setTitle(getResources().getString(R.string.clusterUpgrade_upgrate_alert_success));
                            commonAlertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIShowManager.showMainActivityNewTask(ClusterUpgradeActivity.this);
                                }
                            }).show4();
                        } else {
                            asyncTaskPolling.scheduleNext();
                        }
                    } else {
                        asyncTaskPolling.scheduleNext();
                    }
                    // The progress bar is hidden after every response, whatever the outcome, so it
                    // is visible only while a request is in flight.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_cluster_update);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initToolBar(getResources().getString(R.string.clusterUpgrade_title), false);
        storageIV = (ImageView) findViewById(R.id.iv_storage_image);
        DeviceImageLoader.setDefaultImage(storageIV);
        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        progressBar = (ProgressBarCircularIndeterminate)findViewById(R.id.progress_loading);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("Storage v3.0");

        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_more), new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CustomMenuPopupWindow mPopupWindow = new CustomMenuPopupWindow(ClusterUpgradeActivity.this);
                mPopupWindow.addItem(getResources().getString(R.string.clusterUpgrade_topRightButton_exchangeCluster));
                mPopupWindow.addItem(getResources().getString(R.string.all_logout));
                mPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // The tapped item is found by comparing its text with the same string
                        // resources used in addItem above, so any change to an item's label must
                        // be made in both places.
                        if (text.equals(getResources().getString(R.string.clusterUpgrade_topRightButton_exchangeCluster))) {
                            UIShowMore.showClusterListActivity(ClusterUpgradeActivity.this);
                        } else if (text.equals(getResources().getString(R.string.all_logout))) {
                            ModuleMgr.getLoginMgr().returnToWelcome();
                        }
                    }
                });
                // The popup drops down from the toolbar view with id button_1, and the click
                // handler returns false.
                mPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                return false;
            }
        });

        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                commonAlertDialog.setTitle(getResources().getString(R.string.clusterUpgrade_upgrate_alert_title));
                commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                // Only the confirm button goes on to the online check; cancel just closes the
                // dialog.
                commonAlertDialog.addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCheckOnline();
                    }
                });
                commonAlertDialog.show4();
            }
        });
    }

    /**
     * The online check uses the first entry of AppConfig.currentCluster's storage ids, so that
     * list must not be empty. An online result starts the upgrade. An offline result offers a
     * retry that runs this method again, and a failed request shows a toast with the exception
     * message.
     */
    private void showCheckOnline() {
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getClusterMgr().checkOnline(AppConfig.currentCluster.getStorage_ids().get(0), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                LoadingDialog.dismiss();
                if (response.isOk()) {
                    CheckClusterOnlineBean bean = (CheckClusterOnlineBean) response.getBaseBean();
                    if (bean.isOnline()) {
                        startUpgrade();
                    } else {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(ClusterUpgradeActivity.this, getResources().getString(R.string.clusterUpgrade_upgrate_alert_failed));
                        alertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCheckOnline();
                            }
                        }).show4();
                    }
                } else {
                    // The toast text joins the device-name string, the no-network string, a
                    // full-width comma and the exception's message.
                    ToastUtil.show(getResources().getString(R.string.all_deviceName) + getResources().getString(R.string.activate_result_prompt_noNetwork) + "，" + response.getException().getMsg());
                }
            }
        });
    }


    /**
     * The button is disabled first so that a second tap cannot start another poll and another
     * timer task.
     */
    private void startUpgrade() {
        btn_upgrade.setEnabled(false);
        asyncTaskPolling.start();
        // A one-element array is used because the anonymous TimerTask can only capture effectively
        // final locals, yet the count has to change on every tick.
        final int[] count = {0};
        // With a delay of 0 and a period of 1000 ms, the first tick runs at once and shows 1. By
        // the tick at 3000 ms the count is 4, so the button reads the wait string followed by 4.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count[0]++;
                // TimerTask runs on the Timer's own background thread, so the button is updated
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_upgrade.setText(getResources().getString(R.string.photo_backup_topCustomView_wait) + count[0]);
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key consumes the event, so the back key cannot close this
        // screen during an upgrade.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling and the counter timer are both stopped here.
        asyncTaskPolling.stop();
        // Timer.cancel() may be called more than once, so it does no harm here after a completed
        // upgrade has already cancelled the timer.
        timer.cancel();
    }
}
