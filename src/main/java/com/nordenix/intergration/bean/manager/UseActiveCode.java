/*
 * Reads cluster_id from a response JSON object; the setter lets callers replace it afterwards.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UseActiveCode extends JsonDataBean {

    private String cluster_id;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        // An absent key leaves an empty string here.
        cluster_id = jsonObject.optString("cluster_id");
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }
}
