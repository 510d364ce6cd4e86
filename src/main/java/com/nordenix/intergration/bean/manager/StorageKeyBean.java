/*
 * Reads the "key" string from a JSON object and returns it through getKey. A missing key gives the
 * empty string.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StorageKeyBean extends JsonDataBean {
    private String key;
    private String model;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        key = jsonObject.optString("key");
    }

    public String getKey() {
        return key;
    }
}
