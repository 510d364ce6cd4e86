/*
 * Reads a user's total and used capacity from the nested "capacity" object of a response. A
 * missing total or used key gives 0.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

/**
 * Describe：用户容量
 */

public class UserCapacity extends JsonDataBean {
    private long total;
    private long used;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        // optJSONObject returns null when "capacity" is absent or is not an object.
        JSONObject capacity = json.optJSONObject("capacity");
        total = capacity == null ? 0 : capacity.optLong("total");
        used = capacity == null ? 0 : capacity.optLong("used");

    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }
}
