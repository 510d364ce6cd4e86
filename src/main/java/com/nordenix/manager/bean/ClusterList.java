/*
 * Reads the "clusters" array of a reply into ClusterInfo objects through JsonDataBean's list helper.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClusterList extends JsonDataBean {
    private List<ClusterInfo> clusterList;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        // The array is taken as a string with optString and re-parsed by getJsonArray, instead of
        // being read with optJSONArray.
        JSONArray jsonArray = getJsonArray(jsonObject.optString("clusters"));
        clusterList = getBaseDataList(jsonArray, ClusterInfo.class);
    }

    public List<ClusterInfo> getClusterList() {
        return clusterList;
    }
}
