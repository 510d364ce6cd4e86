/*
 * Reads a used-capacity reply into a long value and its message text.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UsedCapacityBean extends JsonDataBean {
    private long used_capacity;
    private String used_capacity_msg;

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        // optLong gives 0 when the key is missing or not numeric; optString gives "" in the same
        // case.
        used_capacity = object.optLong("used_capacity");
        used_capacity_msg = object.optString("used_capacity_msg");
    }

    public long getUsed_capacity() {
        return used_capacity;
    }

    public String getUsed_capacity_msg() {
        return used_capacity_msg;
    }
}
