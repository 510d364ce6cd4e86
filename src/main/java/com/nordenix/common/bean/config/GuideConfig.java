/*
 * Reads four guide strings from snake_case JSON keys into camelCase fields; any absent key leaves
 * its field as an empty string.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class GuideConfig extends JsonDataBean {
    private String primaryGuide;
    private String seniorGuide;
    private String permissionGuide;
    private String downloadTVGuide;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        primaryGuide = jsonObject.optString("primary_guide");
        seniorGuide = jsonObject.optString("senior_guide");
        permissionGuide = jsonObject.optString("permission_guide");
        // This key mixes cases as downloadTV_guide and must match the JSON exactly, since org.json
        // keys are case-sensitive.
        downloadTVGuide = jsonObject.optString("downloadTV_guide");
    }

    public String getPrimaryGuide() {
        return primaryGuide;
    }

    public String getSeniorGuide() {
        return seniorGuide;
    }

    public String getPermissionGuide() {
        return permissionGuide;
    }

    public String getDownloadTVGuide() {
        return downloadTVGuide;
    }
}
