/*
 * Parses a JSON object into an owner string and a list of SourcePathBean entries, one per element
 * of the paths array.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class SourceListBean extends JsonDataBean {
    private String src_owner;
    private List<SourcePathBean> paths;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = this.getJsonObject(json);
        this.src_owner = jsonObject.optString("src_owner");
        // The paths value is read as text, made into an array by getJsonArray, and each element
        // becomes a SourcePathBean through getBaseDataList.
        this.paths = this.getBaseDataList(this.getJsonArray(jsonObject.optString("paths")), SourcePathBean.class);
    }

    public String getSrc_owner() {
        return src_owner;
    }

    public List<SourcePathBean> getPaths() {
        return paths;
    }
}
