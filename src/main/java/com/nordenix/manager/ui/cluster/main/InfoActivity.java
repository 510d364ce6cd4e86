/*
 * Shows the name and note of a cached cluster and routes taps to the name editor, the note editor
 * or the QR screen. It listens for mgr_cluster_change, so the text refreshes when an edit for this
 * cluster is announced.
 */
package com.nordenix.manager.ui.cluster.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class InfoActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    private TextView nameText, noteText;

    private String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_info_activity);
        initToolBar("存储信息");
        initViews();
        // clusterId must be loaded before refreshInfo, which uses it for the lookup.
        loadClusterId();
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), this);
        // The first fill comes from the cache. Later fills come only from onMessage.
        refreshInfo();
    }

    private void loadClusterId() {
        Intent intent = getIntent();
        clusterId = intent.getStringExtra("cluster_id");
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        noteText = (TextView) findViewById(R.id.tv_note);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_note).setOnClickListener(this);
        findViewById(R.id.ll_qr).setOnClickListener(this);

    }

    private void refreshInfo() {
        ClusterInfo info = ClusterCache.getClusterInfo(clusterId);
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder.
        nameText.setText(TextUtils.isEmpty(info.getCluster_name()) ? "未设置" : info.getCluster_name());
        noteText.setText(TextUtils.isEmpty(info.getNote()) ? "未设置" : info.getNote());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name:
                UIShowManager.startClusterUpdateName(this, clusterId);
                break;
            case R.id.ll_note:
                UIShowManager.startClusterUpdateNote(this, clusterId);
                break;
            case R.id.ll_qr:
                UIShowManager.startClusterQr(this, clusterId);
                break;
        }
    }

    @Override
    public void onMessage(String msgType, Msg msg) {
        // Only mgr_cluster_change is registered, so no type check is made. Refreshes only when the
        // message data equals this clusterId.
        if (clusterId.equals(msg.getPayload())) {
            refreshInfo();
        }
    }
}
