/*
 * Reads "cluster_id" from a JSON response. optString gives an empty string rather than null when
 * the key is missing.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UseActiveCode extends JsonDataBean {

    private String cluster_id;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        cluster_id = json.optString("cluster_id");
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }
}
