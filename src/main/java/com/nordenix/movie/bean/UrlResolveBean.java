/*
 * Parses a URL resolve reply: name, size, down_num, a has_down flag and the files as
 * DownloadFileBean entries. Every value is read with an opt getter, so absent keys give empty or
 * zero values instead of throwing.
 */
package com.nordenix.movie.bean;

import com.nordenix.intergration.bean.movie.DownloadFileBean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class UrlResolveBean extends JsonDataBean {
    private String name;
    private long size;
    private int down_num;
    private int has_down;
    private List<DownloadFileBean> files;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = this.getJsonObject(json);

        this.name = jsonObject.optString("name");
        this.size = jsonObject.optLong("size");
        this.down_num = jsonObject.optInt("down_num");
        this.has_down = jsonObject.optInt("has_down");
        // As in SourceListBean, files is read as text, made into an array, and each element is
        // mapped to a DownloadFileBean.
        this.files = this.getBaseDataList(this.getJsonArray(jsonObject.optString("files")), DownloadFileBean.class);

    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getDown_num() {
        return down_num;
    }

    /**
     * True only when has_down is exactly 1; a missing key reads as 0 and gives false.
     */
    public boolean hasDown() {
        return has_down == 1;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }
}
