package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

/**
 * Response bean of the location album list request; parseJson keeps nothing, as nothing reads it.
 */
public class LocationAlbumListBean extends JsonDataBean {

    @Override
    public void parseJson(String jsonString) {

    }
}
