/*
 * Confirms and performs the deletion of one storage device in a cluster, taking the Storage and
 * cluster id from the launching intent. Tapping the delete row opens a dialog whose delete button
 * needs the storage's serial number. The serial comes from StorageCache when present; otherwise it
 * is fetched with getSerials and the first entry is used. A successful deleteStorage blanks the
 * local Storage's id and serial and broadcasts mgr_cluster_list_change so listening pages such as
 * DeleteActivity close, then finishes related activities and this one. Every failure path
 * dismisses the loading dialog and shows a failure toast.
 */
package com.nordenix.manager.ui.cluster.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.Arrays;

public class DeleteConfirmActivity extends BaseActivity{

    StorageList.Storage storage;
    String clusterId;
    private LinearLayout deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_delete_panel);
        initToolBar("删除存储");
        initViews();
        // clusterId is read after initViews. This order works because clusterId is only used once
        // the dialog's delete button runs.
        initClusterId();
    }

    private void initViews() {
        deleteButton = (LinearLayout)findViewById(R.id.ll_delete);
        storage = (StorageList.Storage)getIntent().getSerializableExtra("storage");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }


    private void initClusterId() {
        clusterId = getIntent().getStringExtra("cluster_id");
    }

    /**
     * The cancel button has no listener. Only the delete button starts network work, so nothing is
     * sent until the user confirms.
     */
    public void showDeleteDialog() {
        CommonAlertDialog alertDialog = new CommonAlertDialog(this);
        alertDialog.setTitle("删除确认");
        alertDialog.setContent("删除存储不会导致文件丢失，文件将迁移到其他存储或云端。");
        alertDialog.addButtonNoListener("取消");
        alertDialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached serial lets the delete go out in a single request. A cache miss costs
                // an extra getSerials round trip before deleting.
                SerialBean serialBean = SerialDao.getSerial(storage.getStorage_id());
                if(serialBean != null){
                    ModuleMgr.getClusterMgr().deleteStorage( clusterId, storage.getStorage_id(), serialBean.getSerial_num(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp httpResponse) {
                            if(httpResponse.isOk()){
                                // The Storage instance held here is emptied so its id and serial
                                // no longer match the deleted device.
                                storage.setStorage_id("");
                                storage.setSer_num("");
                                LoadingDialog.dismiss();
                                // The broadcast is sent before finishing, so observers of
                                // mgr_cluster_list_change, DeleteActivity among them, close along
                                // with this page.
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_list_change.toString(), null);
                                finishBefore();
                                finish();
                                Toast.makeText(DeleteConfirmActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }else {
                                LoadingDialog.dismiss();
                                Toast.makeText(DeleteConfirmActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    // The loading dialog is shown only on this path, where it covers both the
                    // serial lookup and the delete that follows.
                    LoadingDialog.showLoading(DeleteConfirmActivity.this);
                    // Asks for serials for a one-element list holding this storage's id, so only
                    // the first returned entry is used.
                    ModuleMgr.getClusterMgr().getSerialNum(Arrays.asList(new String[]{storage.getStorage_id()}), clusterId, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp httpResponse) {
                            if (httpResponse.isOk()){
                                GetSerialBean serialBean = (GetSerialBean)httpResponse.getBaseBean();
                                // An empty list means no serial came back for the id, so the
                                // delete cannot be sent and the attempt is reported as a failure.
                                if(serialBean.getList().size() == 0){
                                    LoadingDialog.dismiss();
                                    Toast.makeText(DeleteConfirmActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }else {
                                    SerialBean serial = serialBean.getList().get(0);
                                    ModuleMgr.getClusterMgr().deleteStorage( clusterId, storage.getStorage_id(), serial.getSerial_num(), new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp httpResponse) {
                                            if(httpResponse.isOk()){
                                                storage.setStorage_id("");
                                                storage.setSer_num("");
                                                LoadingDialog.dismiss();
                                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_list_change.toString(), null);
                                                finishBefore();
                                                finish();
                                                Toast.makeText(DeleteConfirmActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                            }else {
                                                LoadingDialog.dismiss();
                                                Toast.makeText(DeleteConfirmActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }else{
                                // A failed serial lookup is reported with the same toast as a
                                // failed delete.
                                LoadingDialog.dismiss();
                                Toast.makeText(DeleteConfirmActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        alertDialog.show4();
    }
}
