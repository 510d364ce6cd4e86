/*
 * Presents the storage models a user can add, or swap in when the isChangeStorage extra is true,
 * and starts the matching flow through UIShowManager. The L1pro entry goes to the L1pro activate
 * or change screen. The M1/L1 entry goes to the showActivateBtSwitch or showStorageChangeBtSwitch
 * screen for the M1 model name. In both entries clusterId and preSerialNumber are passed only when
 * replacing. The heading and sub-heading texts follow the mode, and with no
 * AppConfig.currentCluster both back paths lead through onBackClick to a logout confirmation.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class StorageBootActivate extends BaseActivity {
    private TextView addStorageTV;
    private LinearLayout storageLayout;
    private TextView chooseStorageTV;
    private TextView addOtherStorageTV;

    /**
     * Intent extras used only by the replace branches of the two device entries; null when absent.
     */
    private String preSerialNumber;
    private String clusterId;
    private boolean isChangeStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_activate_storage_boot);
        // A null current cluster means back has to go through logout, so the toolbar arrow is
        // pointed at onBackClick.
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

        // isChangeStorage defaults to false, so a caller that passes no extras gets the add-device
        // texts and flows.
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        addStorageTV = (TextView) findViewById(R.id.tv_add_storage);
        chooseStorageTV = (TextView) findViewById(R.id.tv_choose_add_storage);
        findViewById(R.id.ll_storage_l1pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeStorage) {
                    UIShowManager.showChangeStorageBoot_L1pro(StorageBootActivate.this, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateStorageBoot_L1pro(StorageBootActivate.this);
                }
            }
        });
        // Both the activate and change paths pass ClusterInfo.ClusterModel.MODEL_M1.name as the
        // model, so this entry always targets the M1 model name.
        storageLayout = (LinearLayout) findViewById(R.id.ll_storage_m1_l1);
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeStorage) {
                    UIShowManager.showStorageChangeBtSwitch(StorageBootActivate.this, ClusterInfo.ClusterModel.MODEL_M1.name, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateBtSwitch(StorageBootActivate.this, ClusterInfo.ClusterModel.MODEL_M1.name);
                }
            }
        });
        addOtherStorageTV = (TextView) findViewById(R.id.tv_add_other_storage);
        // Hidden with INVISIBLE rather than GONE, keeping the layout in place, whenever a cluster
        // already exists; replace mode hides it as well.
        if (AppConfig.currentCluster != null) {
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        }
        addOtherStorageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showActivityInviteList(StorageBootActivate.this);
            }
        });
        // Replace mode swaps both the heading and the sub-heading; add mode sets the no-cluster
        // sub-heading.
        if (isChangeStorage) {
            addStorageTV.setText(getResources().getString(R.string.replace_device));
            chooseStorageTV.setText(getResources().getString(R.string.exchangeCluster_middleText));
            addOtherStorageTV.setVisibility(View.INVISIBLE);
        }else{
            addStorageTV.setText(getResources().getString(R.string.add_device));
            chooseStorageTV.setText(getResources().getString(R.string.nocluster_middleText));
        }
    }

    /**
     * Nothing is sent unless the user confirms; the confirm handler shows loading and calls
     * logout.
     */
    private void onBackClick() {
        new CommonAlertDialog().setTitle(getResources().getString(R.string.logout_alert))
                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(StorageBootActivate.this);
                        ModuleMgr.getLoginMgr().logout(new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                // Only a successful logout leaves this screen, for the welcome
                                // screen; otherwise the loading dialog shows the failure message.
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    UIShowManager.showWelcome(StorageBootActivate.this);
                                    finish();
                                } else {
                                    LoadingDialog.showWithMessage(StorageBootActivate.this,
                                            getResources().getString(R.string.all_operationFailed));
                                }
                            }
                        });
                    }
                }).show4();
    }

    @Override
    public void onBackPressed() {
        // With a current cluster the key simply closes the screen; without one it asks to log out,
        // like the toolbar arrow.
        if (AppConfig.currentCluster == null) {
            onBackClick();
        } else {
            super.onBackPressed();
        }
    }
}
