/*
 * Holds three strings from a response, appuid, auth and token, each returned as read.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class Auth extends JsonDataBean {

    /**
     * Starting values are empty strings so the getters never return null before parseJson;
     * optString also yields an empty string for a missing key, so this holds after parsing too.
     */
    private String appuid = "";
    private String auth = "";
    private String token = "";


    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        appuid = object.optString("appuid");
        auth = object.optString("auth");
        token = object.optString("token");
    }

    public String getAppuid() {
        return appuid;
    }

    public String getAuth() {
        return auth;
    }

    public String getToken() {
        return token;
    }
}
