/*
 * Holds a user's own albums and the albums shared with them. Both are parsed as AlbumBean lists
 * from the albums and share_albums values, which are passed as JSON text and re-parsed into
 * arrays.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserAlbumsBean extends JsonDataBean {
    /**
     * Both lists start empty, so the getters return a list before parseJson runs; parseJson then
     * replaces them with the lists getBaseDataList returns.
     */
    private List<AlbumBean> albums = new ArrayList<>();
    private List<AlbumBean> share_albums = new ArrayList<>();

    @Override
    public void parseJson(String json) {
        JSONObject j = getJsonObject(json);

        albums = getBaseDataList(getJsonArray(j.optString("albums")), AlbumBean.class);
        share_albums = getBaseDataList(getJsonArray(j.optString("share_albums")), AlbumBean.class);
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
    }

    public List<AlbumBean> getShare_albums() {
        return share_albums;
    }

    public void setShare_albums(List<AlbumBean> share_albums) {
        this.share_albums = share_albums;
    }
}
