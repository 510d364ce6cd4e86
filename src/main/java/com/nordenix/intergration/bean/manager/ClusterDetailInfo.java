/*
 * Adds usage and run state to the cluster record from a wrapped reply: the nested cluster object
 * goes to ClusterInfo.parseJson, then used bytes and run status are read from their own
 * sub-objects.
 */
package com.nordenix.intergration.bean.manager;

import org.json.JSONObject;

public class ClusterDetailInfo extends ClusterInfo {
    private long used;
    private String run_status_msg;
    private int run_status;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject root = getJsonObject(jsonStr);
        JSONObject clusterInfoJson = root.optJSONObject("cluster");
        JSONObject capacityJson = root.optJSONObject("capacity");
        JSONObject runStatusJson = root.optJSONObject("run_status");
        // The nested object is turned back into text because the parent parser takes a string, not
        // a JSONObject.
        super.parseJson(clusterInfoJson.toString());
        // capacity and run_status are optional; when absent, used and the run fields keep what
        // they held before, which is 0 and null on a fresh object.
        if (capacityJson != null) {
            used = capacityJson.optLong("used");
        }
        if (runStatusJson != null) {
            run_status_msg = runStatusJson.optString("msg");
            run_status = runStatusJson.optInt("status");
        }
    }

    public long getUsed() {
        return used;
    }

    public String getRun_status_msg() {
        return run_status_msg;
    }

    public int getRun_status() {
        return run_status;
    }
}
