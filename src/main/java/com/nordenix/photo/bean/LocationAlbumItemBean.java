/*
 * Holds a time, a photo list and location names, but has no accessors and parseJson does nothing,
 * so nothing is filled here.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

public class LocationAlbumItemBean extends JsonDataBean {

    private long tm;
    private List<PhotoBean> photoBeanList;
    private List<String> locations;

    @Override
    public void parseJson(String jsonString) {

    }

}
