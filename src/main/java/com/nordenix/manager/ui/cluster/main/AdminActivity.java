/*
 * Shows the live run and backup state of one cluster, whose id arrives as the "cluster_id" intent
 * extra, and opens its user, device and options screens. Polling is driven by refreshTask on the
 * main-thread handler. onResume posts it once, and each non-cached response schedules the next run
 * 5 seconds later. The paused flag, set in onPause and finish, makes both refreshTask and its
 * callback return early, which ends the loop until the next resume. Every successful response is
 * rendered by showState, which rewrites the status texts and swaps the backup image only when it
 * changes.
 */
package com.nordenix.manager.ui.cluster.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.library.format.Formater;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import pl.droidsonroids.gif.GifImageView;

public class AdminActivity extends BaseActivity implements View.OnClickListener {
    String clusterId;// 这是本页面所操作的集群，通过传参读取
    private ImageView runStatusIcon;
    private TextView runStatusText, runDescText, backupStatusText, backupDescText;
    private GifImageView backupStatusGif;
    GifImageView runLoadGif;
    /**
     * Resource id last applied to backupStatusGif; -1 means none yet, so the first showState
     * always sets an image.
     */
    private int currentImageRes = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_admin_activity);
        initToolBar("管理员功能");
        readClusterId();

        bindViews();
    }

    @Override
    public void finish() {
        // Setting paused before finishing stops a pending request callback or queued refreshTask
        // from updating views of a closing screen.
        paused = true;
        super.finish();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        // Restarts polling at once on every resume; the loop stopped itself while paused was true.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
        super.onResume();
    }

    private void readClusterId() {
        // getStringExtra returns null when the extra is absent, and that null is then passed to
        // every request and screen opened here.
        clusterId = this.getIntent().getStringExtra("cluster_id");
    }

    private void bindViews() {
        runStatusIcon = (ImageView) findViewById(R.id.iv_run_status);
        backupStatusGif = (GifImageView) findViewById(R.id.gif_backup_status);
        runDescText = (TextView) findViewById(R.id.tv_run_desc);
        runStatusText = (TextView) findViewById(R.id.tv_run_status);
        backupDescText = (TextView) findViewById(R.id.tv_backup_desc);
        backupStatusText = (TextView) findViewById(R.id.tv_backup_status);
        runLoadGif = (GifImageView) findViewById(R.id.gif_run_load);

        findViewById(R.id.ll_user_manage).setOnClickListener(this);
        findViewById(R.id.ll_device_manage).setOnClickListener(this);
        findViewById(R.id.ll_option).setOnClickListener(this);
        // The run-error label opens the same device management screen as the device row.
        findViewById(R.id.tv_run_error).setOnClickListener(this);

    }

    /**
     * Maps a State response onto the views: run status chooses icon, colour and label, and sync
     * status chooses between an in-progress and an idle backup display.
     */
    private void showState(ClusterState baseBean) {
        if (baseBean.getRunStatus().isNormal()) {
            runStatusIcon.setImageResource(R.mipmap.mgr_storage_cluster_status_well);
            runStatusText.setTextColor(getResources().getColor(R.color.mgr_main_txt_color));
            runStatusText.setText("良好");
        } else {
            runStatusIcon.setImageResource(R.mipmap.mgr_storage_cluster_status_bad);
            runStatusText.setTextColor(getResources().getColor(R.color.red));
            runStatusText.setText("异常");
        }
        runDescText.setText(baseBean.getRunStatus().getMsg());

        ClusterState.SyncStatus syncStatus = baseBean.getSyncStatus();
        // Cloud is reported as remaining restore content and local as remaining backup content.
        // For example, cloud 0 and local 2048 skip the first branch and show only the backup text
        // with local's formatted size.
        if (syncStatus.getCloud() + syncStatus.getLocal() > 0) {// 说明还要备份或者回复

            if (syncStatus.getCloud() > 0 && syncStatus.getLocal() > 0) {
                backupStatusText.setText("正在备份和恢复...");
                backupDescText.setText("剩余恢复内容" + Formater.formatBytes(syncStatus.getCloud())
                        + "、剩余备份内容" + Formater.formatBytes(syncStatus.getLocal()));
            } else if (syncStatus.getLocal() > 0) {
                backupStatusText.setText("正在备份...");
                backupDescText.setText("剩余备份内容" + Formater.formatBytes(syncStatus.getLocal()));
            } else if (syncStatus.getCloud() > 0) {
                backupStatusText.setText("正在恢复...");
                backupDescText.setText("剩余恢复内容" + Formater.formatBytes(syncStatus.getCloud()));
            }


            // Comparing with currentImageRes avoids reloading the same animated image on every
            // 5-second poll while syncing continues.
            if (R.drawable.mgr_loading_cloud != currentImageRes) {
                backupStatusGif.setImageResource(R.drawable.mgr_loading_cloud);
                currentImageRes = R.drawable.mgr_loading_cloud;;
            }
        } else {
            if (R.mipmap.mgr_storage_cluster_cloud_well != currentImageRes) {
                backupStatusGif.setImageResource(R.mipmap.mgr_storage_cluster_cloud_well);
                currentImageRes = R.mipmap.mgr_storage_cluster_cloud_well;;
            }

            backupStatusText.setText("正常");
            // Both is shown as the total already backed up; zero or less shows the no-backup text.
            if (syncStatus.getBoth() > 0) {
                backupDescText.setText("所有文件已备份、共" + Formater.formatBytes(syncStatus.getBoth()));
            } else {
                backupDescText.setText("无文件备份");
            }

        }

    }

    Handler handler = new Handler();
    boolean paused = false;
    /**
     * Each run either returns early when paused or issues exactly one state request, and only the
     * callback schedules the next run.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The loading image is shown before the paused check, so it appears
            // even on a run that then returns early.
            runLoadGif.setVisibility(View.VISIBLE);
            if (paused) {
                return;
            }
            ModuleMgr.getClusterMgr().getClusterStatus(clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp response) {
                    // The response can arrive after onPause or finish, so it is dropped rather
                    // than drawn.
                    if (paused) {
                        return;
                    }
                    if (response.isOk()) {
                        ClusterState baseBean = (ClusterState) response.getBaseBean();
                        showState(baseBean);
                    } else {
                        MMToast.showShort("请求失败");
                    }
                    // A cached result is drawn but leaves the loader visible and schedules
                    // nothing; only a non-cached response hides it and queues the next run in 5000
                    // ms.
                    if (!response.isResultIsCache()) {
                        runLoadGif.setVisibility(View.INVISIBLE);
                        handler.removeCallbacks(refreshTask);
                        handler.postDelayed(refreshTask, 5000);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_manage:// 用户管理
                UIShowManager.showUserManage(this, clusterId);
                break;
            case R.id.ll_device_manage:// 设备管理
                UIShowManager.showDeviceManage(this, clusterId);
                break;
            case R.id.ll_option:
                UIShowManager.showOptions(this, clusterId);
                break;
            case R.id.tv_run_error:
                UIShowManager.showDeviceManage(this, clusterId);
                break;
        }
    }
}
