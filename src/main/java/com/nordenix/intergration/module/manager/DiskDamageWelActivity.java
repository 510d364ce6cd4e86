/*
 * Opens the help screen for a lost or damaged disk, reading cluster_id and isAdmin from the
 * intent. Tapping the recovery entry shows an admin-check alert for non-admins, and otherwise
 * opens the recovery screen for that device. When the isAdmin extra is absent it defaults to
 * false, so that case also gets the alert.
 */
package com.nordenix.intergration.module.manager;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;

public class DiskDamageWelActivity extends BaseActivity {

    private String cluster_id;
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWillBeFinished(DiskDamageWelActivity.class);
        setContentView(R.layout.mgr_help_disk_damage_wel_activity);
        initToolBar("我的硬盘丢失、或损坏了");
        cluster_id = getIntent().getStringExtra("cluster_id");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        findViewById(R.id.tv_recovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAdmin) {
                    UIShowManager.showClusterAdminCheckAlertDialog(DiskDamageWelActivity.this);
                } else {
                    UIShowManager.showDiskDamageRecoveryActivity(DiskDamageWelActivity.this, cluster_id);
                }
            }
        });

    }

}
