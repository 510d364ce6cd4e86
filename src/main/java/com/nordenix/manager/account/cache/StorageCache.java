package com.nordenix.manager.account.cache;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 * The storage list of the cluster last loaded (ClusterManager.getStorageList), which the storage
 * screens read between loads; each answer is announced with mgr_storage_list_change.
 */
public class StorageCache {

    /**
     * Null until the first load succeeds.
     */
    private static StorageList storageList;

    /**
     * callBack may be null; it gets the answer after the list is kept and announced.
     */
    public static void loadStorageList(String clusterId, final IRequestHttpCallBack callBack) {
        ModuleMgr.getClusterMgr().getStorageList(clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    storageList = (StorageList) response.getBaseBean();
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_storage_list_change.toString());
                }
                if (callBack != null) {
                    callBack.callBack(response);
                }
            }
        });
    }

    public static StorageList getStorageList() {
        return storageList;
    }
}
