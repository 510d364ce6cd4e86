/*
 * Reads one devid string from a JSON reply, an empty string when the key is missing; the field is
 * package-private, so classes in this package can also write it.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GenDev extends JsonDataBean {
    String devid;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        devid = json.optString("devid");
    }

    public String getDevid() {
        return devid;
    }
}
