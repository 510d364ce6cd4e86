/*
 * Introduces replacing the current cluster's storage and, on the change button, leads an
 * administrator into the replace flow with the old storage's serial number. The number comes from
 * the locally stored SerialBean for the cluster's first storage id, confirmed in a dialog, or is
 * typed into SerNumInputDialog when none is stored. Non-admins get an admin-check alert instead.
 * AppConfig.currentCluster must be set before this activity starts, since it is read without a
 * null check.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.SerNumInputDialog;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.ui.CommonAlertDialog;

public class StorageDamageWelActivity extends BaseActivity {
    private TextView numberThreeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_help_storage_damage_wel_activity);
        initToolBar(getResources().getString(R.string.replace_device));

        // isAdmin defaults to false, so a caller that omits it always gets the admin-check alert.
        final String clusterId = getIntent().getStringExtra("cluster_id");
        final boolean isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        // For these four cluster kinds the instructions are one step shorter: step three shows the
        // step-four text and the fourth step row is hidden.
        if(AppConfig.currentCluster.isL1PRO()||AppConfig.currentCluster.isL1PRO_INTERNATIONAL()||AppConfig.currentCluster.isLenovoSS1()||AppConfig.currentCluster.isLenovoStorage()){
            numberThreeTV = (TextView) findViewById(R.id.tv_number_three_message);
            numberThreeTV.setText(getResources().getString(R.string.more_deviceManage_changeCluster_stepFour));
            findViewById(R.id.ll_number_four).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_change_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdmin) {
                    UIShowManager.showClusterAdminCheckAlertDialog(StorageDamageWelActivity.this);
                } else {

                    // Only the first storage id is used; the list must hold at least one entry.
                    String storageId = AppConfig.currentCluster.getStorage_ids().get(0);
                    if (!TextUtils.isEmpty(storageId)) {
                        // A stored serial is shown formatted in the confirmation, but the raw
                        // getSerial_num value is what the replace flow receives.
                        final SerialBean bean = SerialDao.getSerial(storageId);
                        if (bean != null) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StorageDamageWelActivity.this, getResources().getString(R.string.more_deviceManage_changeCluster_change_alert_title), bean.getFormatNum());
                            dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                            dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIShowManager.showChangeStorageBoot(StorageDamageWelActivity.this, clusterId, bean.getSerial_num());
                                }
                            });
                            dialog.show4();
                        } else {
                            // Without a stored serial the user types one; whatever onFinish
                            // delivers is passed on as the previous serial number.
                            SerNumInputDialog dialog = new SerNumInputDialog();
                            dialog.setOnInputFinishListener(new SerNumInputDialog.OnInputFinishListener() {
                                @Override
                                public void onFinish(String serNum) {
                                    UIShowManager.showChangeStorageBoot(StorageDamageWelActivity.this, clusterId, serNum);
                                }
                            });
                            dialog.showDialog(StorageDamageWelActivity.this);
                        }
                    } else {
                        // An empty storage id ends the click with a request-failure toast.
                        ToastUtil.show(getResources().getString(R.string.all_data_request_fail));
                    }
                }
            }
        });
    }
}
