/*
 * Reads download settings from JSON: a search key, a URL, two explanation texts and one integer
 * flag. Each string defaults to empty and the flag to 0 when its key is missing, because parseJson
 * uses org.json's opt accessors throughout.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class DownInfoConfig extends JsonDataBean {
    private String tv_search_key;
    private String url;
    private String explain;
    private String video_explain;
    private int is_support_thunder;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        tv_search_key = jsonObject.optString("tv_search_key");
        url = jsonObject.optString("url");
        explain = jsonObject.optString("explain");
        video_explain = jsonObject.optString("video_explain");
        is_support_thunder = jsonObject.optInt("is_support_thunder");
    }

    /**
     * Returned as the raw integer, with no mapping to a boolean here.
     */
    public int getIs_support_thunder() {
        return is_support_thunder;
    }

    public String getVideo_explain() {
        return video_explain;
    }

    public String getExplain() {
        return explain;
    }

    public String getUrl() {
        return url;
    }

    public String getTv_search_key() {
        return tv_search_key;
    }
}
