/*
 * Carries an update offer parsed from one JSON object: an integer version and force flag, plus
 * title, summary, download address and size kept as strings.
 */
package com.nordenix.intergration.bean.manager;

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
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        this.ver = json.optInt("ver");
        this.title = json.optString("title");
        // is_force stays a raw integer with no boolean helper here, so any non-zero check is left
        // to callers; an absent key yields 0.
        this.is_force = json.optInt("is_force");
        this.summary = json.optString("summary");
        this.url = json.optString("url");
        // size is kept as text rather than a number, so any unit or formatting in the reply passes
        // through untouched.
        this.size = json.optString("size");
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
