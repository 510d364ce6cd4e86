/*
 * Guidance screen for a storage device that is offline. It shows the Bluetooth tips picture for
 * the device's model. The storage is looked up by the "storage_id" extra in the list
 * StorageCache holds, so that list must already be loaded and must contain the id. The user can
 * go to the second instruction screen, which gets only the storage id, or straight to the
 * Bluetooth screen, which gets both the cluster and storage ids.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.manager.ui.UIShowManager;

public class InstructionOneActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout bluetoothLayout;
    private TextView openButton;

    private String storageId;
    private StorageList.Storage storage;
    private ImageView iconView;
    private String clusterId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setWillBeFinished is called with this class before super.onCreate, the same as in the
        // sibling network screens.
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_instructionone_activity);
        initToolBar("网络设置");
        this.readIntent();
        this.initViews();
        // Runs after initViews because iconView must already exist. Both getStorageList() and
        // getStorageById() results are dereferenced directly.
        storage =StorageCache.getStorageList().getStorageById(storageId);
        DeviceImageLoader.setStorageImageByType(iconView, storage.getModel(), ModelsConfig.Model.PicType.PIC_BLUETOOTH_TIPS);

    }

    private void initViews() {
        openButton = (TextView) findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);
        iconView= (ImageView) findViewById(R.id.iv_img);
        bluetoothLayout = (LinearLayout) findViewById(R.id.ll_set_bluetooth);
        bluetoothLayout.setOnClickListener(this);
    }

    private void readIntent() {
        this.storageId = this.getIntent().getStringExtra("storage_id");
        this.clusterId = this.getIntent().getStringExtra("cluster_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                UIShowManager.startInstructionTwo(this, storageId);
                break;
            case R.id.ll_set_bluetooth:
                UIShowManager.startClusterStorageBluetooth(this, clusterId, storageId);
                break;
        }
    }
}
