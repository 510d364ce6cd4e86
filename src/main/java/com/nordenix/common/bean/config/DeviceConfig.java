/*
 * Reads one content string from JSON; a missing content key leaves it as an empty string through
 * optString.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class DeviceConfig extends JsonDataBean {
    private String content;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        content = jsonObject.optString("content");
    }

    public String getContent() {
        return content;
    }
}
