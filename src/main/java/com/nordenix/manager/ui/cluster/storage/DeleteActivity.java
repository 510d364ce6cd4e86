/*
 * Gives a storage device two actions, restart and delete, using the cluster id and Storage passed
 * in the launching intent. Restart goes straight to ClusterManager with a loading dialog and a
 * result message. Delete is handed to UIShowManager.showStorageDelete. The page listens for
 * mgr_cluster_list_change and closes when it arrives; DeleteConfirmActivity sends that message
 * after a successful delete.
 */
package com.nordenix.manager.ui.cluster.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 存储设备管理
 */
public class DeleteActivity extends BaseActivity implements View.OnClickListener , MsgMgr.IObserver{
    private LinearLayout restartLayout;
    private LinearLayout deleteLayout;
    /**
     * Read from the "storage" intent extra. onClick dereferences it in both branches, so the extra
     * must be present before either row is tapped.
     */
    private StorageList.Storage storage;
    private String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_delete_manage);
        initViews();
        // Listening here lets a later page close this one, such as DeleteConfirmActivity
        // broadcasting a cluster-list change after deleting.
        addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(),this);
        initToolBar("存储操作");
    }


    private void initViews() {
        restartLayout = (LinearLayout) findViewById(R.id.ll_restart);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_list_delete);
        deleteLayout.setOnClickListener(this);
        restartLayout.setOnClickListener(this);
        initClusterId();
        storage = (StorageList.Storage) getIntent().getSerializableExtra("storage");
    }

    private void initClusterId() {
        clusterId = getIntent().getStringExtra("cluster_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_restart:
                LoadingDialog.showLoading(this);
                // The loading dialog is dismissed in the callback on both outcomes, after the
                // success or failure message has been shown.
                ModuleMgr.getClusterMgr().restartStorage(clusterId, storage.getStorage_id(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp httpResponse) {
                        if (httpResponse.isOk()){
                            LoadingDialog.showWithMessage(DeleteActivity.this, "重启成功");
                        }else {
                            LoadingDialog.showWithMessage(DeleteActivity.this, "重启失败");
                        }
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case R.id.ll_list_delete:
                UIShowManager.showStorageDelete(this,clusterId,storage);
                break;
        }
    }

    @Override
    public void onMessage(String tag, Msg msg) {
        // Other tags are ignored. A matching one closes the page, because the Storage it holds may
        // have just been deleted.
        if (ManagerEvent.mgr_cluster_list_change.toString().equals(tag)){
            finish();
        }
    }
}
