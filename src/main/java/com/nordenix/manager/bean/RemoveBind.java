/*
 * Reads a phone number and an email address from a JSON reply into package-private fields that
 * have no getters.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class RemoveBind extends JsonDataBean {
    String phone;
    String email;

    @Override
    public void parseJson(String s) {
        JSONObject jsonObject = getJsonObject(s);
        phone = jsonObject.optString("phone");
        email = jsonObject.optString("email");
    }
}
