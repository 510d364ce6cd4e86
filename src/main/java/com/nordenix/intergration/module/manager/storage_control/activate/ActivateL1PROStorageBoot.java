/*
 * Shows a boot-guide image for the MODEL_L1PRO storage device and opens a code-scan screen when
 * its guide button is tapped. The image depends on whether the locale is Chinese and on the app
 * edition. The intent extras decide whether the scan is for first activation or for changing an
 * existing cluster. For a cluster change, the cluster id and its pre serial number are passed on
 * to the scan.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.util.CountryUtil;

public class ActivateL1PROStorageBoot extends BaseActivity {
    private ImageView bootIV;

    //更换集群的pre码
    private String preSerialNumber;
    //更换集群的id
    private String clusterId;
    //是否是更换集群，用于区分激活和更换集群指引
    private boolean isChangeStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_activate_storage_boot_l1pro);
        initToolBar("", R.color.transparent, R.mipmap.ic_arrow_left_blue);
        bootIV = (ImageView) findViewById(R.id.iv_activate_storage_boot);
        // Four images cover two locales times two editions; for example, a non-Chinese locale in a
        // build where the edition check is false shows the l1pro_en image.
        if (CountryUtil.isChineseLocale()) {
            if (AppConfig.isLenovoEdition()) {
                bootIV.setImageResource(R.mipmap.ic_activate_storage_boot_ss1_ch);
            } else {
                bootIV.setImageResource(R.mipmap.ic_activate_storage_boot_l1pro_ch);
            }
        } else {
            if (AppConfig.isLenovoEdition()) {
                bootIV.setImageResource(R.mipmap.ic_activate_storage_boot_ss1_en);
            } else {
                bootIV.setImageResource(R.mipmap.ic_activate_storage_boot_l1pro_en);
            }
        }


        // The extras are read once here and captured by the click listener below. A missing
        // isChangeStorage defaults to false, which sends the button to the plain activation scan
        // with only the model name. The cluster id and pre serial number are forwarded only on the
        // cluster-change path.
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        findViewById(R.id.v2_guide_click_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChangeStorage) {
                    UIShowManager.showStorageChangeCodeScan(ActivateL1PROStorageBoot.this, ClusterInfo.ClusterModel.MODEL_L1PRO.name, clusterId, preSerialNumber);
                } else {
                    UIShowManager.showActivateCodeScan(ActivateL1PROStorageBoot.this, ClusterInfo.ClusterModel.MODEL_L1PRO.name);
                }
            }
        });
    }
}
