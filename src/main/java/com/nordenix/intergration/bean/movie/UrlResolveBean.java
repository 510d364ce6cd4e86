/*
 * Holds one resolved link with its name, size, hash, download counters and file list, filled from
 * JSON by parseJson. The numeric flags stay raw ints, except has_down, which hasDown reports as
 * true only when it equals 1.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.intergration.bean.common.SimpleFileBean;

import java.util.List;

import org.json.JSONObject;

/**
 * @info 网络资源解析模块，返回 bean
 */

public class UrlResolveBean extends JsonDataBean {

    private String url;
    private String name;
    private long size;
    private String bt_hash;
    private int down_num;
    private int has_down;
    private List<SimpleFileBean> files;
    private int on_cloud;
    private int uploaded;

    /**
     * Missing keys become 0 or an empty string. files is read as text and parsed again as an array
     * of SimpleFileBean entries.
     */
    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.url = jsonObject.optString("url");
        this.name = jsonObject.optString("name");
        this.size = jsonObject.optLong("size");
        this.down_num = jsonObject.optInt("down_num");
        this.has_down = jsonObject.optInt("has_down");
        this.bt_hash = jsonObject.optString("bt_hash");
        this.on_cloud = jsonObject.optInt("on_cloud");
        this.uploaded = jsonObject.optInt("uploaded");
        this.files = getBaseDataList(getJsonArray(jsonObject.optString("files")), SimpleFileBean.class);
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getBt_hash() {
        return bt_hash;
    }

    public int getDown_num() {
        return down_num;
    }

    public boolean hasDown() {
        return has_down == 1;
    }

    public List<SimpleFileBean> getFiles() {
        return files;
    }

    public int getOn_cloud() {
        return on_cloud;
    }

    /**
     * Returns the raw uploaded value, not a boolean.
     */
    public int getIs_uploaded() {
        return uploaded;
    }
}
