/*
 * Parses a detail reply that nests the cluster fields under "cluster", and adds the used capacity
 * and the run status from sibling objects.
 */
package com.nordenix.manager.bean;

import org.json.JSONObject;

public class ClusterDetailInfo extends ClusterInfo {

    private long used;
    private String run_status_msg;
    private int run_status;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        JSONObject clusterObj = jsonObject.optJSONObject("cluster");
        JSONObject capacityObj = jsonObject.optJSONObject("capacity");
        JSONObject run_status_obj = jsonObject.optJSONObject("run_status");
        // The reply must contain a "cluster" object, because clusterObj is reserialized without a
        // null check and handed to ClusterInfo.parseJson.
        super.parseJson(clusterObj.toString());
        // capacity and run_status are optional; when they are absent, used stays 0 and
        // run_status_msg stays null.
        if (capacityObj != null) {
            used = capacityObj.optLong("used");
        }
        if (run_status_obj != null) {
            this.run_status_msg = run_status_obj.optString("msg");
            this.run_status = run_status_obj.optInt("status");
        }
    }

    public long getUsed() {
        return this.used;
    }

    public String getRun_status_msg() {
        return run_status_msg;
    }

    public int getRun_status() {
        return run_status;
    }
}
