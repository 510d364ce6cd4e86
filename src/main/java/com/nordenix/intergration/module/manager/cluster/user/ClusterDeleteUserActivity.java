/*
 * Screen for deleting a cluster member: it loads the delete layout, reads the member and cluster
 * id from the intent, and routes taps on the delete row to showDeleteDialog.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.UserList;

public class ClusterDeleteUserActivity extends BaseActivity {

    private UserList.User user;
    private String cluster_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_delete);
        initToolBar("删除用户");
        initView();
        initData();
    }

    private void initView() {
        LinearLayout ll_delete = (LinearLayout) this.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * These fields are filled after the click listener is set, but no click is handled before
     * onCreate returns, so they are set before showDeleteDialog can run.
     */
    private void initData() {
        user = (UserList.User) getIntent().getSerializableExtra("user");
        cluster_id = getIntent().getStringExtra("cluster_id");
    }

    public void showDeleteDialog() {

    }
}
