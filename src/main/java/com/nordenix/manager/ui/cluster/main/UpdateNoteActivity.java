/*
 * Edits a cluster's note. The editor is prefilled from the cached ClusterInfo, with the cursor
 * placed at the end. Save sends the text through updateNote and closes the screen on success.
 * Unlike the name editor, it does no validation.
 */
package com.nordenix.manager.ui.cluster.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

public class UpdateNoteActivity extends BaseActivity {

    String clusterId;
    EditText noteEdit;


    private void loadClusterId() {
        Intent intent = getIntent();
        clusterId = intent.getStringExtra("cluster_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_update_note_activity);
        initToolBar("备注");
        loadClusterId();
        noteEdit = (EditText) findViewById(R.id.edt);
        ClusterInfo clusterInfo = ClusterCache.getClusterInfo(clusterId);
        noteEdit.setText(clusterInfo.getNote());
        // Places the cursor after the last character by selecting at the note's length.
        noteEdit.setSelection(noteEdit.getText().length());
        addMenu("保存", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sent as typed, including an empty string, since nothing checks the content.
                String noteContent = noteEdit.getText().toString();
                LoadingDialog.showLoading(UpdateNoteActivity.this);
                ModuleMgr.getClusterMgr().updateClusterNote(clusterId, noteContent, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        if (http.isOk()) {
                            LoadingDialog.dismiss();
                            finish();
                        } else {
                            // On failure the loading dialog closes and a toast is shown, and the
                            // screen stays open for another try.
                            LoadingDialog.dismiss();
                            MMToast.showShort("请求失败");
                        }
                    }
                });
                return true;
            }
        });
    }
}
