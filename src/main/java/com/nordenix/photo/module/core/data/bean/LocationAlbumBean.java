package com.nordenix.photo.module.core.data.bean;

import com.nordenix.intergration.bean.photo.PhotoBean;

/**
 * One place of the location album list: its name, how many photos were taken there and the photo
 * shown as its cover.
 */
public class LocationAlbumBean {
    private String name;
    private long count;
    private PhotoBean cover;

    public LocationAlbumBean(String name, long count, PhotoBean cover) {
        this.name = name;
        this.count = count;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }

    public PhotoBean getCover() {
        return cover;
    }
}
