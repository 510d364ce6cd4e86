/*
 * Holds the basic, serializable identity of a cluster (name, id, note, QR url and model), read
 * from JSON, with a setter for each field. The fields are protected so that ClusterInfo can read
 * them in its equality check. getQr_url does not return the stored value as it is: it appends
 * AppConfig's appuid and devid as query parameters.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.AppConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class ClusterSimpleInfo extends JsonDataBean implements Serializable {
    protected String cluster_name;
    protected String cluster_id;
    protected String note;
    protected String qr_url;
    protected String model;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        this.cluster_name = jsonObject.optString("cluster_name");
        this.cluster_id = jsonObject.optString("cluster_id");
        this.note = jsonObject.optString("note");
        this.qr_url = jsonObject.optString("qr_url");
        this.model = jsonObject.optString("model");
    }


    public String getCluster_name() {
        return cluster_name;
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public String getNote() {
        return note;
    }

    public String getQr_url() {
        // For example, a stored "q?id=5" with appuid a and devid d returns
        // "q?id=5&appuid=a&devid=d". Because "&" is added rather than "?", the stored value should
        // already carry a query. AppConfig is read again on every call.
        return this.qr_url + "&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId;
    }

    public void setCluster_name(String cluster_name) {
        this.cluster_name = cluster_name;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
