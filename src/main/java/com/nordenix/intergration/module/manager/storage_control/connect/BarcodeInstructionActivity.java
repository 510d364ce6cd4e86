/*
 * Shows where the activation code is printed on the device. The picture depends on the model
 * extra, and the application edition can override it. Tapping the instruction area closes the
 * screen.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;

/**
 * 激活码位置说明页，按型号显示对应的图片
 */

public class BarcodeInstructionActivity extends BaseActivity {

    private String model;

    private ImageView storageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_instruction_activity);
        initToolBar(getResources().getString(R.string.activate_scanCode_codeDetail_title));
        initInstructionView();

        model = getIntent().getStringExtra("model");
        storageIV = (ImageView) findViewById(R.id.lan_instruction_main_image);
        // L1PRO gets its own picture; other models keep the layout's default image.
        if (model.equals(ClusterInfo.ClusterModel.MODEL_L1PRO.name)){
            storageIV.setImageResource(R.mipmap.icon_activate_storage_key_l1pro);
        }
        // Checked after the model, so this edition's picture replaces any model-specific one.
        if (AppConfig.isLenovoEdition()){
            storageIV.setImageResource(R.mipmap.icon_activate_storage_key_ss1);
        }

    }

    /**
     * 初始化说明页面
     */
    private void initInstructionView() {
        findViewById(R.id.lan_instruction_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
