/*
 * Shows the cluster settings layout under a toolbar title and has no other behaviour.
 */
package com.nordenix.manager.ui.cluster.main;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class OptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_option_activity);
        initToolBar("集群设置");
    }
}
