/*
 * Scans a storage device's barcode so that its Wi-Fi can be changed. It follows the same order as
 * the activation scanner: the presenter is built from clusterId and serialNumber before
 * super.onCreate, and then the camera mode, viewfinder, title and menu are set up. Scan results go
 * to the presenter's setCode. Manual entry opens the change-Wi-Fi key input. The instruction link
 * always uses the M1 model. storageId is read from the intent but only stored.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.AbstractStorageCodeScanPresenter;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.ChangeWifiStorageCodeScanPresenter;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.google.zxing.BarcodeFormat;

public class ChangeWifiCodeScanActivity extends AbstractStorageCodeScanActivity {


    private String storageId;//存储id
    private String clusterId;//集群id
    private String serialNumber;//存储Sn号

    private ChangeWifiStorageCodeScanPresenter changeWifiStorageCodeScanPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        storageId = getIntent().getStringExtra("storageId");
        clusterId = getIntent().getStringExtra("clusterId");
        serialNumber = getIntent().getStringExtra("serialNumber");

        // Created before super.onCreate for the same reason as in the activation scanner: the base
        // class fetches it there for its retry dialog.
        changeWifiStorageCodeScanPresenter = new ChangeWifiStorageCodeScanPresenter(this,this,clusterId,serialNumber);
        super.onCreate(savedInstanceState);
        getCameraManager().setMode(CameraManager.Mode.BarCode);
        getViewfinderView().setMaskColor(R.color.software_bg_color);
        getViewfinderView().setShowText(false);
        initToolBar(getResources().getString(R.string.activate_scanCode_setWifi_title));
        initView();
        // The toolbar entry opens a chooser with a single item; selecting it shows the
        // change-Wi-Fi help dialog, and menuInfo is not inspected.
        addMenu(getResources().getString(R.string.activate_scanCode_toprightButton), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(ChangeWifiCodeScanActivity.this);
                menuChooserDialog.addItem(getResources().getString(R.string.setwifi_scanCode_changeMode));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ChangeWifiCodeScanActivity.this, R.layout.dialog_lan_change_wifi_help);
                        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat));
                        commonAlertDialog.show4();
                    }
                });
                menuChooserDialog.showMenu();
                return false;
            }
        });

        bindPresenter(changeWifiStorageCodeScanPresenter);

    }


    private void initView() {
        findViewById(R.id.ll_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual key entry passes only clusterId and serialNumber, matching the
                // presenter's inputs.
                UIShowManager.showInputKeyChangeWifi(ChangeWifiCodeScanActivity.this,clusterId,serialNumber);
            }
        });
        findViewById(R.id.tv_code_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes the M1 model name, so the instruction screen shows its default
                // picture unless the edition override applies.
                UIShowManager.showBarcodeInstructionActivity(ChangeWifiCodeScanActivity.this, ClusterInfo.ClusterModel.MODEL_M1.name);
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_change_wifi_storage_code_scan;
    }


    @Override
    public void getResult(String text, BarcodeFormat format) {
        // The format is ignored; the raw decoded text goes to the presenter.
        changeWifiStorageCodeScanPresenter.setCode(text);
    }

    @Override
    AbstractStorageCodeScanPresenter getActivateCodeScanPresenter() {
        return changeWifiStorageCodeScanPresenter;
    }

}
