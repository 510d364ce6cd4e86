/*
 * Reads phone and email strings from a JSON object into two package-private fields that have no
 * getters. Missing keys give empty strings.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class RemoveBind extends JsonDataBean {
    String phone;
    String email;
    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject=getJsonObject(jsonString);
        phone=jsonObject.optString("phone");
        email=jsonObject.optString("email");
    }
}
