/*
 * Shows the Bluetooth switch picture for the model of the storage named by the "storage_id" extra.
 * There is no other interaction, and it is registered through registerActivity before
 * super.onCreate.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.os.Bundle;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.manager.bean.StorageList;
import com.nordenix.manager.common.DeviceIconLoader;

public class InstructionTwoActivity extends BaseActivity{
    private String storageId;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerActivity(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_instructiontwo_activity);
        setTitleText("网络设置");
        this.readIntent();
        iconView=(ImageView) findViewById(R.id.iv_img);
        // Expects the list ModuleMgr holds to be loaded and to contain storageId, because the
        // result is dereferenced directly.
        StorageList.Storage storage=ModuleMgr.getInstance().getStorageList().getStorageById(storageId);
        DeviceIconLoader.loadPicture(iconView, storage.getModel(), ModelsConfig.Model.PicType.PIC_BLUETOOTH_SWITCH);

    }
    private void readIntent() {
        this.storageId = this.getIntent().getStringExtra("storage_id");
    }
}
