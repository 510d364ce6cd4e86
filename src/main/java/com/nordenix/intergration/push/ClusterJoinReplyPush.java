/*
 * Push for a cluster join reply; handling it only triggers an undo-list refetch through the undo
 * manager, with no callback attached.
 */
package com.nordenix.intergration.push;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.sdk.BaseModel;

public class ClusterJoinReplyPush extends BaseModel {
    private String cluster_id;
    private String cluster_name;
    private String msg;

    @Override
    public void send(long delaySeconds) {
        ModuleMgr.getUndoManager().getUndoList((IRequestHttpCallBack) null);
    }
}
