/*
 * Parses the album overview response: the full album list, the separate location albums, a total,
 * a not-uploaded count and the auto-collect switch. Both lists are built from JSON arrays of
 * AlbumBean objects.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumListBean extends JsonDataBean {
    private List<AlbumBean> albums = new ArrayList<>();// 所有相册
    private List<AlbumBean> locations = new ArrayList<>();// 所有地点相册
    private int total;
    private int no_upload_num;
    /**
     * Any value other than 1 makes isAutoCollect return false.
     */
    private int auto_collect; //是否打开自动收集功能，0为off，1为on

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // Both lists are replaced on every parse, so a second parseJson call drops the albums from
        // the first.
        albums = getBaseDataList(jsonObject.optJSONArray("albums"), AlbumBean.class);
        locations = getBaseDataList(jsonObject.optJSONArray("locations"), AlbumBean.class);
        total = jsonObject.optInt("total");
        no_upload_num = jsonObject.optInt("no_upload_num");
        auto_collect = jsonObject.optInt("auto_collect");
    }

    public int getNo_upload_num() {
        return no_upload_num;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public List<AlbumBean> getLocations() {
        return locations;
    }

    public int getTotal() {
        return total;
    }

    /**
     * True only when auto_collect is exactly 1.
     */
    public boolean isAutoCollect() {
        return auto_collect == 1;
    }
}
