/*
 * Push payload for a cluster bind reply; handling it only logs and asks the undo manager to
 * refetch its undo list, with no callback attached, so the refetch result is not observed here.
 */
package com.nordenix.intergration.push;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.log.MMLog;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.sdk.BaseModel;

public class ClusterBindReplyPush extends BaseModel {
    private String cluster_id;
    private String cluster_name;
    private String msg;

    @Override
    public void send(long delaySeconds) {
        MMLog.d("_BindReply","============ onSend");
        ModuleMgr.getUndoManager().getUndoList((IRequestHttpCallBack) null);
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public String getCluster_name() {
        return cluster_name;
    }

    public String getMsg() {
        return msg;
    }
}
