/*
 * Edits a cluster's name. The editor is prefilled from the cached ClusterInfo, with the cursor at
 * the end. The Save menu item rejects an empty name, otherwise calls updateName under a loading
 * dialog. The screen closes only when the server reports success.
 */
package com.nordenix.manager.ui.cluster.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.manager.bean.ClusterInfo;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class UpdateNameActivity extends BaseActivity {

    String clusterId;
    EditText nameEdit;

    private void loadClusterId() {
        Intent intent = getIntent();
        clusterId = intent.getStringExtra("cluster_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_update_name_activity);
        initToolBar("别名");
        loadClusterId();
        nameEdit = (EditText) findViewById(R.id.edt);

        ClusterInfo clusterInfo = ClusterCache.getClusterInfo(clusterId);
        nameEdit.setText(clusterInfo.getCluster_name());
        // Selecting at an offset equal to the text length puts the cursor after the last
        // character. For example, "box" puts it at 3.
        nameEdit.setSelection(nameEdit.getText().length());
        addMenu("保存", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String name = nameEdit.getText().toString();
                // Only an empty string is rejected. A whitespace-only name such as " " passes and
                // is sent.
                if (TextUtils.isEmpty(name)) {
                    MMToast.showShort("名称不能为空");
                } else {
                    LoadingDialog.showLoading(UpdateNameActivity.this);
                    ModuleMgr.getClusterMgr().updateClusterName(clusterId, name, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                LoadingDialog.dismiss();
                                finish();
                            } else {
                                // On failure a toast is shown and the screen stays open with the
                                // typed name kept.
                                LoadingDialog.dismiss();
                                MMToast.showShort("请求失败");
                            }
                        }
                    });
                }
                // Returns true in both branches, so the Save click is always treated as handled.
                return true;
            }
        });
    }
}
