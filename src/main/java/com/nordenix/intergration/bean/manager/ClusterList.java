/*
 * Parses a reply whose clusters member holds an array and turns each element into a ClusterInfo
 * through the shared list helper.
 */
package com.nordenix.intergration.bean.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class ClusterList extends JsonDataBean {
    private List<ClusterInfo> clusterList;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        // The member is fetched with optString and re-parsed by getJsonArray, so it passes through
        // as text first.
        JSONArray clusterListJson = getJsonArray(json.optString("clusters"));
        clusterList = getBaseDataList(clusterListJson, ClusterInfo.class);
    }

    public List<ClusterInfo> getClusterList() {
        return clusterList;
    }
}
