/*
 * Reads the Samba share settings from a JSON object into fields that the getters return; a missing
 * text key gives an empty string.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

/**
 * The box's Samba share (sc/samba/Info, Set, SetPwd).
 */
public class SambaInfo extends JsonDataBean {
    private String name;
    private String ip;
    private String account;
    private String password;
    private boolean open;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        name = jsonObject.optString("name");
        ip = jsonObject.optString("ip");
        account = jsonObject.optString("account");
        password = jsonObject.optString("password");
        // open arrives as a number, and only 1 means open; 0, any other value or a missing key
        // gives false.
        open = jsonObject.optInt("open") == 1;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isOpen() {
        return open;
    }
}
