/*
 * Reads the "key" value from a JSON response and stores an empty string when the key is missing.
 */
package com.nordenix.intergration.bean.movie;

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
