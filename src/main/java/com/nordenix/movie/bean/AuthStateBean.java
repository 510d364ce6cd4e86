/*
 * Reads one "key" field from a JSON object in parseJson and exposes it; getKey returns null before
 * parsing.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class AuthStateBean extends JsonDataBean {
    private String key;

    @Override
    public void parseJson(String json) {
        JSONObject item = this.getJsonObject(json);

        this.key = item.optString("key");
    }

    public String getKey() {
        return key;
    }
}
