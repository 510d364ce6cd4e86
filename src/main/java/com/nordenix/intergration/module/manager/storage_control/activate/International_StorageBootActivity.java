/*
 * Lets the user pick a storage device to add, or to replace when the isChangeStorage extra is
 * true, and routes the choice to the matching flow through UIShowManager. The clusterId and
 * preSerialNumber extras are only forwarded by the replace path of the L1pro entry.
 * AppConfig.currentCluster decides how the screen is left. With a cluster set, back works
 * normally. Without one, the toolbar arrow and the back key both open a dialog that logs out and
 * returns to the welcome screen.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class International_StorageBootActivity extends BaseActivity {
    private TextView addStorageTV;
    private TextView addOtherStorageTV;

    /**
     * Previous serial number and cluster id from the intent; both stay null when the extras are
     * missing.
     */
    private String preSerialNumber;
    private String clusterId;
    private boolean isChangeStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_v3_activity_activate_storage_boot);
        // Without a current cluster the toolbar arrow is wired to onBackClick, matching
        // onBackPressed below, so both exits ask to log out.
        if (AppConfig.currentCluster != null) {
            initToolBar("", R.color.transparent, R.mipmap.ic_arrow_left_blue);
        } else {
            initToolBar(true, "", R.color.transparent, R.mipmap.ic_arrow_left_blue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        // A missing isChangeStorage extra defaults to false, so the screen opens in add mode.
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        addStorageTV = (TextView) findViewById(R.id.tv_add_storage);
        findViewById(R.id.ll_storage_l1pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeStorage) {
                    UIShowManager.showChangeStorageBoot_L1pro(International_StorageBootActivity.this, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateStorageBoot_L1pro(International_StorageBootActivity.this);
                }
            }
        });
        addOtherStorageTV = (TextView) findViewById(R.id.tv_add_other_storage);
        // The invite link is hidden when a cluster already exists, and again below in replace
        // mode; INVISIBLE keeps its space in the layout.
        if (AppConfig.currentCluster != null) {
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        }
        addOtherStorageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showActivityInviteList(International_StorageBootActivity.this);
            }
        });
        if (isChangeStorage) {
            addStorageTV.setText(getResources().getString(R.string.replace_device));
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        } else {
            addStorageTV.setText(getResources().getString(R.string.add_device));
        }
    }

    /**
     * Cancel only closes the dialog; confirm shows a loading indicator and starts logout, whose
     * callback decides what happens next.
     */
    private void onBackClick() {
        new CommonAlertDialog().setTitle(getResources().getString(R.string.logout_alert))
                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(International_StorageBootActivity.this);
                        ModuleMgr.getLoginMgr().logout(new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                // On success the loading dialog is dismissed before the welcome
                                // screen opens and this activity finishes. On failure it is turned
                                // into an error message and the user stays on this screen.
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    UIShowManager.showWelcome(
                                            International_StorageBootActivity.this);
                                    finish();
                                } else {
                                    LoadingDialog.showWithMessage(
                                            International_StorageBootActivity.this,
                                            getResources().getString(R
                                                    .string.all_operationFailed));
                                }
                            }
                        });
                    }
                }).show4();
    }

    @Override
    public void onBackPressed() {
        if (AppConfig.currentCluster == null) {
            onBackClick();
        } else {
            super.onBackPressed();
        }
    }
}
