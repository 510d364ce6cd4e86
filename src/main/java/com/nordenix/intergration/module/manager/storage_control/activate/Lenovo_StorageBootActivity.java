/*
 * Offers the storage device choice for adding a device, or for replacing one when the
 * isChangeStorage extra is true. A tap on the L1pro entry is handed to UIShowManager's activate or
 * change flow, and only the change flow receives the clusterId and preSerialNumber extras. When
 * AppConfig.currentCluster is null, the toolbar arrow and the back key share onBackClick, which
 * asks for confirmation, logs out and opens the welcome screen; otherwise back behaves as usual.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class Lenovo_StorageBootActivity extends BaseActivity {
    private TextView addStorageTV;
    private TextView addOtherStorageTV;

    /**
     * Forwarded unchanged to the change flow; null if the caller did not supply them.
     */
    private String preSerialNumber;
    private String clusterId;
    private boolean isChangeStorage;
    private ImageView storageIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lenovo_v3_activity_activate_storage_boot);
        // The custom arrow listener is only installed when no cluster exists; with one, the
        // default toolbar back is kept.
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


        // Without the extra the screen stays in add mode, since getBooleanExtra falls back to
        // false.
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        addStorageTV = (TextView) findViewById(R.id.tv_add_storage);
        findViewById(R.id.ll_storage_l1pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeStorage) {
                    UIShowManager.showChangeStorageBoot_L1pro(Lenovo_StorageBootActivity.this, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateStorageBoot_L1pro(Lenovo_StorageBootActivity.this);
                }
            }
        });
        addOtherStorageTV = (TextView) findViewById(R.id.tv_add_other_storage);
        // Inviting into another storage is hidden once a cluster is current; replace mode hides it
        // too, further down.
        if (AppConfig.currentCluster != null) {
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        }
        addOtherStorageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showActivityInviteList(Lenovo_StorageBootActivity.this);
            }
        });
        // Only the heading text differs between modes here, switching between the replace and add
        // labels.
        if (isChangeStorage) {
            addStorageTV.setText(getResources().getString(R.string.replace_device));
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        } else {
            addStorageTV.setText(getResources().getString(R.string.add_device));
        }
    }

    /**
     * Shows a two-button alert; the confirm button starts logout with a loading indicator that
     * stays until the request answers.
     */
    private void onBackClick() {
        new CommonAlertDialog().setTitle(getResources().getString(R.string.logout_alert))
                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(Lenovo_StorageBootActivity.this);
                        ModuleMgr.getLoginMgr().logout(new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                // A successful logout dismisses the loading indicator, opens the
                                // welcome screen and closes this activity. A failed one leaves the
                                // user here and shows the failure text in the loading dialog.
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    UIShowManager.showWelcome(
                                            Lenovo_StorageBootActivity.this);
                                    finish();
                                } else {
                                    LoadingDialog.showWithMessage(
                                            Lenovo_StorageBootActivity.this,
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
