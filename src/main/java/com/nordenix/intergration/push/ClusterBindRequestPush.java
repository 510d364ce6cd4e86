/*
 * Push payload for a cluster bind request: send copies the six received fields into an
 * AuthDealActivity.Data tagged "bind" and opens the auth-deal screen from the current activity.
 * The class is Serializable, and its getters expose the same fields.
 */
package com.nordenix.intergration.push;

import com.nordenix.ChainedApp;
import com.nordenix.library.log.MMLog;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.manager.ui.auth.AuthDealActivity;
import com.nordenix.request.sdk.BaseModel;

import java.io.Serializable;

public class ClusterBindRequestPush extends BaseModel implements Serializable {
    private String cluster_name;
    private String dev_model;
    private String dev_name;
    private int join_record_id;
    private String type;
    private String cluster_model;

    @Override
    public void send(long delaySeconds) {
        MMLog.d("ClusterBindRequestPush", "============= onSend");
        AuthDealActivity.Data data = new AuthDealActivity.Data();
        // reqType is the only value that differs from the join request push, which fills the same
        // Data object with "join".
        data.reqType = "bind";
        data.cluster_name = cluster_name;
        data.cluster_model = cluster_model;
        data.dev_model = dev_model;
        data.dev_name = dev_name;
        data.join_record_id = join_record_id;
        data.type = type;
        // Launches from whichever activity ChainedApp reports as current when the push is handled;
        // delaySeconds is not used.
        UIShowManager.startAuthDeal(ChainedApp.getCurrentActivity(), data);
    }

    public String getCluster_name() {
        return cluster_name;
    }

    public String getDev_model() {
        return dev_model;
    }

    public String getDev_name() {
        return dev_name;
    }

    public int getJoin_record_id() {
        return join_record_id;
    }

    public String getType() {
        return type;
    }

    public String getCluster_model() {
        return cluster_model;
    }
}
