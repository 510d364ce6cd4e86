package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UserCapacity extends JsonDataBean {
    private long total;
    private long used;

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        // optJSONObject returns null when "capacity" is missing, and the next line then throws
        // NullPointerException.
        JSONObject capacityObject = object.optJSONObject("capacity");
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
