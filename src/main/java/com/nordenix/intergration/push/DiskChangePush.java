/*
 * Turns a disk-change push into a local event: it logs, then posts the mgr_cluster_disk_change
 * event name through MsgMgr for its subscribers.
 */
package com.nordenix.intergration.push;

import com.nordenix.intergration.api.ManagerEvent;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

public class DiskChangePush extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        Logger2.debug("DiskChangePush");
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());
    }
}
