/*
 * Reads one play-list entry from a JSON object: id as a long, and cover, url, flag and name as
 * strings. A missing key gives 0 or an empty string.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of the movie play list ("films" of MoviePlayListBean).
 */
public class MoviePlayBean extends JsonDataBean implements Serializable {
    private long id;
    private String cover;
    private String url;
    private String flag;
    private String name;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // optLong keeps ids beyond the int range, such as 3000000000, intact.
        id = jsonObject.optLong("id");
        cover = jsonObject.optString("cover");
        url = jsonObject.optString("url");
        flag = jsonObject.optString("flag");
        name = jsonObject.optString("name");
    }

    public long getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
