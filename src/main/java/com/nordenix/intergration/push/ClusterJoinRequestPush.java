/*
 * Join-request counterpart of the bind request push: send packs the received cluster and device
 * fields into AuthDealActivity.Data tagged "join" and starts the auth-deal screen from the current
 * activity.
 */
package com.nordenix.intergration.push;

import com.nordenix.ChainedApp;
import com.nordenix.library.log.MMLog;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.manager.ui.auth.AuthDealActivity;
import com.nordenix.request.sdk.BaseModel;

public class ClusterJoinRequestPush extends BaseModel {
    private String cluster_name;
    private String dev_model;
    private String dev_name;
    private int join_record_id;
    private String type;
    private String cluster_model;

    @Override
    public void send(long delaySeconds) {
        MMLog.d("ClusterJoinRequestPush", "============= onSend");
        AuthDealActivity.Data data = new AuthDealActivity.Data();
        // The shared auth-deal screen reads reqType to tell a join request from a bind request.
        data.reqType = "join";
        data.cluster_name = cluster_name;
        data.cluster_model = cluster_model;
        data.dev_model = dev_model;
        data.dev_name = dev_name;
        data.join_record_id = join_record_id;
        data.type = type;
        UIShowManager.startAuthDeal(ChainedApp.getCurrentActivity(), data);
    }
}
