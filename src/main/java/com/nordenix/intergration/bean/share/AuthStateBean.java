/*
 * Parses a response JSON object and keeps its key string, which is empty when the key is absent.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class AuthStateBean extends JsonDataBean {

    private String key;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        key = jsonObject.optString("key");
    }

    public String getKey() {
        return key;
    }
}
