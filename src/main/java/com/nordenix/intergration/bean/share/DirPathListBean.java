/*
 * Parses a JSON object whose "paths" entry is an array into a list of DirPathBean, each element
 * built by the inherited getBaseDataList helper.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirPathListBean extends JsonDataBean {
    /**
     * Starts empty, so the getter returns a list even before parseJson runs; parsing replaces it.
     */
    private List<DirPathBean> pathBeanList = new ArrayList<>();

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        JSONArray jsonArray=getJsonArray(jsonObject.optString("paths"));
        pathBeanList=getBaseDataList(jsonArray,DirPathBean.class);
    }

    public List<DirPathBean> getPathBeanList() {
        return pathBeanList;
    }
}
