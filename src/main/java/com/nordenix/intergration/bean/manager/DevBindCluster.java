/*
 * Parses a JSON response into a list of Clusters. The outer parseJson reads the "clusters" array
 * and has getBaseDataList build one Clusters per element. Each Clusters then reads its four string
 * fields with optString.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

/**
 * The storage clusters a login device may reach, from the "clusters" array of the response.
 */
public class DevBindCluster extends JsonDataBean {
    /**
     * Null until parseJson has run.
     */
    private List<Clusters> clusters;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        // The array is fetched with optString, so getJsonArray receives its JSON text; a missing
        // key gives an empty string.
        clusters = getBaseDataList(getJsonArray(json.optString("clusters")), Clusters.class);
    }

    public List<Clusters> getClusters() {
        return clusters;
    }

    public static class Clusters extends JsonDataBean {
        private String cluster_id;
        private String cluster_name;
        private String note;
        private String model;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            // optString yields an empty string, not null, when a key is missing.
            cluster_id = json.optString("cluster_id");
            cluster_name = json.optString("cluster_name");
            note = json.optString("note");
            model = json.optString("model");
        }

        public String getCluster_id() {
            return cluster_id;
        }

        public String getCluster_name() {
            return cluster_name;
        }

        public String getNote() {
            return note;
        }

        public String getModel() {
            return model;
        }
    }
}
