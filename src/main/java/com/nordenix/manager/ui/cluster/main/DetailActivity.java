/*
 * Shows one cluster's details and lets the user delete it or leave it. The cluster comes from
 * ClusterCache's ClusterInfo, looked up by the "cluster_id" extra. bindData runs first
 * with that cached info, then again when the asynchronous getClusterDetail reply fills detailInfo.
 * The toolbar menu chooses between delete and leave by isSuperAdmin. Either choice goes through a
 * confirm dialog and then a password dialog before deleteCluster is called, and the screen
 * finishes on success. Cluster-change messages trigger a rebind.
 */
package com.nordenix.manager.ui.cluster.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.InputPwdDialog;
import com.nordenix.manager.bean.ClusterDetailInfo;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.library.format.Formater;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonSheetListDialog;
import com.nordenix.ui.LoadingDialog;

public class DetailActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    /**
     * Set once in onCreate from the intent. Every lookup, request and message match uses it.
     */
    String clusterId;
    ClusterInfo cluster;
    /**
     * Stays null until detailCallBack runs. Until then bindData leaves the used-space and status
     * fields unset.
     */
    ClusterDetailInfo detailInfo;

    private TextView totalCapacityText, availableCapacityText, userNumText, stateText, meUseText, nameText, noteText;
    private LinearLayout adminLayout;

    private ImageView storageImage;
    private TextView extendText;


    /**
     * Stores the reply bean as ClusterDetailInfo and redraws. The cast relies on
     * getClusterDetail's reply carrying that bean type.
     */
    private IRequestHttpCallBack detailCallBack = new IRequestHttpCallBack() {
        @Override
        public void callBack(ResponseHttp http) {
            if (!http.isOk()) {
                return;
            }
            detailInfo = (ClusterDetailInfo) http.getBaseBean();
            bindData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_detail_activity);
        initToolBar("存储");
        // Views must be found before bindData runs, because bindData writes to all of them.
        initViews();
        addMenu(R.mipmap.ic_more_horiz_white_48dp, "操作", menuListener);
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(), this);

        clusterId = getIntent().getStringExtra("cluster_id");
        // The cached cluster must be loaded before the first bindData, which dereferences it
        // without a null check.
        cluster = ClusterCache.getClusterInfo(clusterId);
        // First draw uses cached data only. The detail fields appear when detailCallBack fires.
        bindData();
        ClusterCache.getClusterDetail(clusterId, detailCallBack);
    }

    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (detailInfo == null) {
                return false;
            }
            // Super admins get a delete item, everyone else a leave item. Both confirm buttons
            // lead to the same showPwdDialog and deleteCluster call.
            if (cluster.isSuperAdmin()) {
                CommonSheetListDialog dialog = new CommonSheetListDialog("存储操作");
                dialog.addItem("删除存储", null, -1, new CommonSheetListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick2(String text, String value) {
                        final CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle("确认");
                        // Counts regular and admin users together. For example, 3 users plus 1
                        // admin gives 4 in the message.
                        int userNum = detailInfo.getUsers() + detailInfo.getAdmin_users();
                        dialog.setContent("删除存储将删除存储上的所有数据，且不可恢复，共" + Formater.formatBytes(detailInfo.getUsed()) + "数据，" + userNum + "个用户");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPwdDialog();

                            }
                        });
                        dialog.show4();
                    }
                });
                dialog.showDialog(DetailActivity.this);
            } else {
                CommonSheetListDialog dialog = new CommonSheetListDialog("存储操作");
                dialog.addItem("退出存储", null, -1, new CommonSheetListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick2(String text, String value) {
                        final CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle("确认");
                        dialog.setContent("退出存储将删除你在存储的所有数据，且不可恢复，共" + Formater.formatBytes(detailInfo.getUsed()) + "数据。");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPwdDialog();

                            }
                        });
                        dialog.show4();
                    }
                });
                dialog.showDialog(DetailActivity.this);
            }
            // Returns false, so the menu click is not reported as consumed.
            return false;
        }
    };

    // Asks for the login password before the cluster is deleted or left
    final void showPwdDialog() {
        // On confirm, a loading dialog is shown and the typed password is sent with the cluster id
        // to deleteCluster.
        final InputPwdDialog dialog = new InputPwdDialog(this);
        dialog.setTitle("验证登录密码");
        dialog.setMessage("为保障你的数据安全，请填写你的登陆密码。");
        dialog.addButtonNoListener("取消");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(DetailActivity.this);
                // The password is read from the dialog's text view at the moment of the click.
                TextView contentView = (TextView) dialog.getContentView().findViewById(R.id.text);
                ModuleMgr.getClusterMgr().deleteCluster(clusterId, null, contentView.getText().toString(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        if (http.isOk()) {
                            // On success, the detail callback held by ClusterCache is cleared
                            // before the screen closes.
                            ClusterCache.setDetailCallBack(null);
                            finish();
                        } else {
                            ResponseException ex = http.getException();
                            // On failure, the server's exception message is shown through
                            // LoadingDialog and the screen stays open.
                            LoadingDialog.showWithMessage(DetailActivity.this, ex.getMsg());
                        }
                    }
                });
            }
        });
        dialog.show4();
    }

    private void initViews() {
        totalCapacityText = (TextView) findViewById(R.id.tv_total_capacity);
        availableCapacityText = (TextView) findViewById(R.id.tv_available_capacity);
        userNumText = (TextView) findViewById(R.id.tv_user_num);
        stateText = (TextView) findViewById(R.id.tv_state);
        meUseText = (TextView) findViewById(R.id.tv_me_use);
        nameText = (TextView) findViewById(R.id.tv_name);
        noteText = (TextView) findViewById(R.id.tv_note);
        adminLayout = (LinearLayout) findViewById(R.id.ll_admin);
        storageImage = (ImageView) findViewById(R.id.ll_img_storage);
        extendText = (TextView) findViewById(R.id.tv_extend);

        // All three views share this activity as listener; onClick tells them apart by view id.
        extendText.setOnClickListener(this);
        findViewById(R.id.bt_admin).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);

    }

    final void bindData() {
        // The extend link and the admin section are shown only when the cached cluster reports
        // isAdmin.
        extendText.setVisibility(cluster.isAdmin() ? View.VISIBLE : View.GONE);
        noteText.setText(cluster.getNote());
        nameText.setText(cluster.getCluster_name());
        totalCapacityText.setText(Formater.formatBytes(cluster.getTotal()));
        availableCapacityText.setText(Formater.formatBytes(cluster.getBalance()));
        // Shows only getUsers, while the delete dialog also adds admin users.
        userNumText.setText(cluster.getUsers() + "人");
        adminLayout.setVisibility(cluster.isAdmin() ? View.VISIBLE : View.GONE);
        if (detailInfo != null) {

            meUseText.setText(Formater.formatBytes(detailInfo.getUsed()));
            stateText.setText(detailInfo.getRun_status_msg());
        }
        DeviceImageLoader.setStorageImage(storageImage, cluster.getModel());
    }


    @Override
    public void onClick(View v) {
        // Looks the cluster up again on each click rather than using the field, so the admin check
        // reflects the current cache.
        ClusterInfo cluster = ClusterCache.getClusterInfo(clusterId);
        switch (v.getId()) {
            case R.id.ll_info:
                // Admins open the editable info screen; other users go straight to the QR screen.
                if (cluster.isAdmin()) {
                    UIShowManager.startClusterInfo(this, clusterId);
                } else {
                    UIShowManager.startClusterQr(this, clusterId);
                }
                break;
            case R.id.tv_extend:
                UIShowManager.startClusterInstruction(this, clusterId);
                break;
            case R.id.bt_admin:
                UIShowManager.startClusterAdmin(this, clusterId);
                break;
        }
    }

    @Override
    public void onMessage(String msgType, Msg msg) {
        // A single-cluster change rebinds only when its data matches this clusterId. A list change
        // always rebinds.
        if (ManagerEvent.mgr_cluster_change.toString().equals(msgType)) {
            if (clusterId.equals(msg.getPayload())) {
                bindData();
            }
        } else if (ManagerEvent.mgr_cluster_list_change.toString().equals(msgType)) {
            bindData();
        }
    }
}
