/*
 * Lightweight cluster record read from one JSON object: name, id, note, QR address and model, each
 * also settable directly. The fields are protected, so subclasses can reach them without the
 * accessors.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;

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
        JSONObject json = getJsonObject(jsonStr);
        cluster_name = json.optString("cluster_name");
        cluster_id = json.optString("cluster_id");
        note = json.optString("note");
        qr_url = json.optString("qr_url");
        model = json.optString("model");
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

    /**
     * The stored address is not returned as is: AppConfig.uid and AppConfig.devId are appended as
     * appuid and devid on every call, so "x?a=1" comes back as "x?a=1&appuid=<uid>&devid=<devId>".
     * The base value needs its own query string for the added '&' to join it correctly.
     */
    public String getQr_url() {
        return qr_url + "&appuid=" + AppConfig.uid + "&devid=" + AppConfig.devId;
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

    /**
     * This stores the base address only; the getter adds the parameters again, so passing a value
     * from getQr_url back in here would repeat them.
     */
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
