/*
 * Parses user authorization info into one App record and a list of Cluster records. parseJson
 * reads the "app" object strictly and the "clusters" array through the base class list helper. The
 * getters return the parsed objects themselves.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;
import com.nordenix.library.log.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权信息
 */

public class AuthInfo extends JsonDataBean {

    private App app;
    private ArrayList<Cluster> clusters;

    /**
     * Starts with no app and an empty cluster list, so getClusterData is non-null before any
     * parse.
     */
    public AuthInfo() {
        this.app = null;
        this.clusters = new ArrayList<>();
    }

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // A fresh App is made before the strict read, so when "app" is missing or not an object
        // the JSONException is only logged and getAppData returns an App with empty id, name and
        // icon.
        app = new App();
        try {
            // getJSONObject throws instead of returning a default, which is why this read sits in
            // the try block.
            app.parseJson(object.getJSONObject("app").toString());
        } catch (JSONException e) {
            MyLog.info(e);
        }
        // optJSONArray yields null when "clusters" is missing or not an array; that null goes
        // straight to the list helper.
        JSONArray jsonArr = object.optJSONArray("clusters");
        // The cast needs getBaseDataList to return an ArrayList; any other List type would throw
        // ClassCastException here.
        clusters = (ArrayList<Cluster>) getBaseDataList(jsonArr, Cluster.class);
    }

    public App getAppData() {
        return app;
    }

    public ArrayList<Cluster> getClusterData() {
        return clusters;
    }

    /**
     * Fields start as empty strings, so an App whose parse failed still returns non-null values.
     */
    public static class App extends JsonDataBean {

        private String id;
        private String name;
        private String icon;

        public App() {
            this.id = "";
            this.name = "";
            this.icon = "";
        }

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            id = object.optString("id");
            name = object.optString("name");
            icon = object.optString("icon");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Cluster fields stay null until parseJson runs, then hold empty strings for missing keys.
     */
    public static class Cluster extends JsonDataBean {

        private String cluster_id;
        private String cluster_name;
        private String note;
        private String model;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            cluster_id = object.optString("cluster_id");
            cluster_name = object.optString("cluster_name");
            note = object.optString("note");
            model = object.optString("model");
        }

        public String getModel() {
            return model;
        }

        public String getNote() {
            return note;
        }

        public String getCluster_name() {
            return cluster_name;
        }

        public String getCluster_id() {
            return cluster_id;
        }
    }
}
