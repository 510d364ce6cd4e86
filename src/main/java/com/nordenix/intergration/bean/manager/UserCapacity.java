package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UserCapacity extends JsonDataBean {
    private long total;
    private long used;

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        // optJSONObject returns null when "capacity" is missing; an empty object is used then,
        // so both values default to zero.
        JSONObject capacityObject = object.optJSONObject("capacity");
        if (capacityObject == null) capacityObject = new JSONObject();
        total = capacityObject.optLong("total");
        used = capacityObject.optLong("used");
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }
}
