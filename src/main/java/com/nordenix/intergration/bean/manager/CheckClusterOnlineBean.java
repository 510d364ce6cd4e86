/*
 * Reads an "online" flag from a JSON object; isOnline is true only for 1, so a missing key reads
 * as offline.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckClusterOnlineBean extends JsonDataBean {
    private int online;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        online = jsonObject.optInt("online");
    }

    public boolean isOnline() {
        return online == 1;
    }
}
