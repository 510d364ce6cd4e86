/*
 * Holds a device name, a device model and an int type read from a JSON object; the class is
 * Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;

import org.json.JSONObject;

public class AuthInfoBean extends JsonDataBean implements Serializable{

    private String dev_name;
    private String dev_model;
    private int type;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        dev_model = object.optString("dev_model");
        dev_name = object.optString("dev_name");
        // type falls back to 0 when the key is absent.
        type = object.optInt("type");
    }

    
    public String getDev_name() {
        return dev_name;
    }

    public String getDev_model() {
        return dev_model;
    }

    public int getType() {
        return type;
    }
}
