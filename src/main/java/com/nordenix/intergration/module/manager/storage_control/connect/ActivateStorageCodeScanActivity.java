/*
 * Scans a storage device's barcode either to activate it or, when isChangeStorage is true, to swap
 * it in for an older device. It reads the intent extras and builds the presenter before
 * super.onCreate. It then sets the camera to barcode mode, styles the viewfinder, and adjusts the
 * toolbar title, hint label and help menu by model. Every scan result goes to the presenter
 * through setCode. The manual-entry, instruction and customer-service links all carry the model
 * along.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.AbstractStorageCodeScanPresenter;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.ActivateStorageCodeScanPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.google.zxing.BarcodeFormat;

public class ActivateStorageCodeScanActivity extends AbstractStorageCodeScanActivity {


    private boolean isChangeStorage;//是否为换绑存储
    private String preSerialNumber;//旧存储的serialNumber
    private String clusterId;
    private String model;

    private ActivateStorageCodeScanPresenter activateStorageCodeScanPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage",false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        model= getIntent().getStringExtra("model");
        // A missing model extra falls back to M1, which decides the hint label and help-menu
        // visibility below.
        if (model == null){
            model = ClusterInfo.ClusterModel.MODEL_M1.name;
        }

        // Must be built before super.onCreate, because the base class reads it through
        // getActivateCodeScanPresenter there; built later, the base field stays null and the retry
        // dialog's checkKey call would fail.
        activateStorageCodeScanPresenter = new ActivateStorageCodeScanPresenter(this,this,isChangeStorage,preSerialNumber,clusterId);
        super.onCreate(savedInstanceState);
        getCameraManager().setMode(CameraManager.Mode.BarCode);
        getViewfinderView().setMaskColor(R.color.software_bg_color);
        getViewfinderView().setShowText(false);
        initToolBar(isChangeStorage ? getResources().getString(R.string.activate_scanCode_exchange_title) : getResources().getString(R.string.activate_scanCode_activate_title));
        initView();
        // The second activation-number label shows only for L1PRO; INVISIBLE keeps its space in
        // the layout.
        if (!ClusterInfo.ClusterModel.MODEL_L1PRO.name.equals(model)){
            findViewById(R.id.tv_activate_number_2).setVisibility(View.INVISIBLE);
        }

        // Only M1 and L1 get the change-mode menu entry, which opens a help dialog; returning
        // false leaves the click unconsumed.
        if (ClusterInfo.ClusterModel.MODEL_M1.name.equals(model) || ClusterInfo.ClusterModel.MODEL_L1.name.equals(model)){
            addMenu(getResources().getString(R.string.activate_scanCode_changeMode), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    CommonAlertDialog dialog = new CommonAlertDialog(ActivateStorageCodeScanActivity.this, R.layout.dialog_lan_activate_help);
                    dialog.addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat));
                    dialog.show4();
                    return false;
                }
            });
        }

        // Bound last, after the camera, toolbar, views and menu are configured.
        bindPresenter(activateStorageCodeScanPresenter);
    }


    private void initView() {
        TextView tvInputCodeTitle = (TextView) findViewById(R.id.tv_input_code_title);
        tvInputCodeTitle.setText(getResources().getString(R.string.activate_inputCode_button));

        TextView tvScanStorageMessage = (TextView) findViewById(R.id.tv_scan_storage_message);
        tvScanStorageMessage.setText(String.format(getResources().getString(R.string.ActivateStorageCodeScanActivity_scan_storage),getResources().getString(R.string.all_deviceName)));

        findViewById(R.id.ll_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry routes by isChangeStorage; both targets receive the same clusterId,
                // preSerialNumber and model.
                if (isChangeStorage){
                    UIShowManager.showInputKeyChangeStorageActivity(ActivateStorageCodeScanActivity.this,clusterId,preSerialNumber,model);
                }else {
                    UIShowManager.showInputKeyActivateActivity(ActivateStorageCodeScanActivity.this,clusterId,preSerialNumber,model);
                }
            }
        });
        findViewById(R.id.tv_code_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showBarcodeInstructionActivity(ActivateStorageCodeScanActivity.this, model);
            }
        });
        findViewById(R.id.tv_find_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer-service chat screen, passing the model.
                UIShowMore.showSobotChat(ActivateStorageCodeScanActivity.this,model);
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_activate_storage_code_scan;
    }


    @Override
    public void getResult(String text, BarcodeFormat format) {
        // The barcode format is ignored; any decoded text is handed to the presenter to validate.
        activateStorageCodeScanPresenter.setCode(text);
    }

    @Override
    AbstractStorageCodeScanPresenter getActivateCodeScanPresenter() {
        return activateStorageCodeScanPresenter;
    }

}
