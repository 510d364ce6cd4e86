/*
 * Describes one USB folder found in a scan: its name, path and picture count, read from keys name,
 * path and picNum. Missing values become empty text or 0.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UsbPathBean extends JsonDataBean {
    private String name;
    private String path;
    private int picNum;

    @Override
    public void parseJson(String json) {
        JSONObject j = getJsonObject(json);
        name = j.optString("name");
        path = j.optString("path");
        picNum = j.optInt("picNum");
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPicNum() {
        return picNum;
    }
}
