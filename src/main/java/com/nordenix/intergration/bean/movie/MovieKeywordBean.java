/*
 * Reads a single keyword from the "keyword" key of a JSON response and returns an empty string
 * when the key is missing.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class MovieKeywordBean extends JsonDataBean {

    private String keyword;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        keyword = jsonObject.optString("keyword");
    }

    public String getKeyword() {
        return keyword;
    }

}
