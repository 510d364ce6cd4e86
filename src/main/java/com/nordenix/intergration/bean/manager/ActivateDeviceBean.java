/*
 * Holds one device entry from a JSON object: parseJson reads four string keys and the getters
 * return them as read.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class ActivateDeviceBean extends JsonDataBean {

    private String storage_id;
    private String model;
    private String sn;
    private String name;

    @Override
    public void parseJson(String json) {
        // optString gives an empty string for a missing key, so each getter returns "" after
        // parsing but null if parseJson has not run yet.
        JSONObject object = getJsonObject(json);
        storage_id = object.optString("storage_id");
        model = object.optString("model");
        sn = object.optString("sn");
        name = object.optString("name");
    }

    /**
     * 获取设备名称
     */
    public String getName() {
        return name;
    }

    public String getStorage_id() {
        return storage_id;
    }

    /**
     * 获取设备型号
     */
    public String getModel() {
        return model;
    }

    /**
     * 获取sn
     */
    public String getSn() {
        return sn;
    }
}
