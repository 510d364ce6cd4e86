/*
 * Shows the Bluetooth switch picture for the model of the storage named by the "storage_id" extra.
 * There is no other interaction, and it is registered through setWillBeFinished before
 * super.onCreate.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.os.Bundle;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.manager.common.DeviceImageLoader;

public class InstructionTwoActivity extends BaseActivity{
    private String storageId;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_instructiontwo_activity);
        initToolBar("网络设置");
        this.readIntent();
        iconView=(ImageView) findViewById(R.id.iv_img);
        // Expects the list StorageCache holds to be loaded and to contain storageId, because the
        // result is dereferenced directly.
        StorageList.Storage storage=StorageCache.getStorageList().getStorageById(storageId);
        DeviceImageLoader.setStorageImageByType(iconView, storage.getModel(), ModelsConfig.Model.PicType.PIC_BLUETOOTH_SWITCH);

    }
    private void readIntent() {
        this.storageId = this.getIntent().getStringExtra("storage_id");
    }
}
