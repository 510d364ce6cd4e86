/*
 * Reads a single devid from a JSON reply; a missing key gives an empty string through optString.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GenDev extends JsonDataBean{
    String devid;

    @Override
    public void parseJson(String s) {
        JSONObject jsonObject = getJsonObject(s);
        devid= jsonObject.optString("devid");

    }

    public String getDevid() {
        return devid;
    }
}
