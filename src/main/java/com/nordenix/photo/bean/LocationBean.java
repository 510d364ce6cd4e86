/*
 * Parses one page of location albums plus a hasNext flag from a JSON object.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class LocationBean extends JsonDataBean{

    private List<AlbumBean> list;
    private int hasNext;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // Reads "list" as a string and converts it with getJsonArray, rather than using
        // optJSONArray as the other beans here do.
        list = getBaseDataList(getJsonArray(jsonObject.optString("list"))
                ,AlbumBean.class);
        // hasNext is kept as the raw int; missing keys give 0.
        hasNext = jsonObject.optInt("hasNext");
    }

    public List<AlbumBean> getList() {
        return list;
    }

    public void setList(List<AlbumBean> list) {
        this.list = list;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
}
