/*
 * Forwards a storage-check notice as the mgr_cluster_status_change event, attaching the pushed
 * cluster_id under the "cluster_id" key so listeners can tell which cluster it concerns.
 */
package com.nordenix.intergration.push;

import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

public class StorageCheckNotifyPush extends BaseModel {
    public int cluster_state;
    private String cluster_id;

    @Override
    public void send(long delaySeconds) throws Exception {
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_status_change.toString(), new Msg().putString("cluster_id", cluster_id));
    }
}
