/*
 * Holds one scanned Wi-Fi network read from a JSON object with the keys "ssid", "bssid" and
 * "level".
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;

import org.json.JSONObject;

public class WifiBean extends JsonDataBean implements Serializable{
    private String ssid;
    private String bssid;
    private int level;

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        ssid = object.optString("ssid");
        bssid = object.optString("bssid");
        // optInt stores 0 when "level" is missing or not numeric.
        level = object.optInt("level");
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getLevel() {
        return level;
    }
}
