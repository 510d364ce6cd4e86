/*
 * Holds an update-check reply parsed from one JSON object: version number, title, force flag,
 * summary, url and size, each exposed through a getter.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckUpdateBean extends JsonDataBean {
    private int ver;
    private String title;

    private int is_force;
    private String summary;
    private String url;
    private String size;

    @Override
    public void parseJson(String s) {
        JSONObject jsonObject = getJsonObject(s);
        this.ver = jsonObject.optInt("ver");
        this.title = jsonObject.optString("title");
        // is_force stays a raw int with no boolean view, and a missing key becomes 0.
        this.is_force = jsonObject.optInt("is_force");

        this.summary = jsonObject.optString("summary");
        this.url = jsonObject.optString("url");
        // size is read as a string, so any unit or format in the reply passes through unchanged;
        // missing string keys become empty strings.
        this.size = jsonObject.optString("size");
    }

    public int getVer() {
        return ver;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_force() {
        return is_force;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
