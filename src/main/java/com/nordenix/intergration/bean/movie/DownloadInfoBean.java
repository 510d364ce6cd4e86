/*
 * Describes a download by URL, name and an optional movie id. It is built from a DownloadUrlInfo
 * or from plain values, not parsed from JSON.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.DownloadUrlInfo;

public class DownloadInfoBean extends JsonDataBean {

    private String url, name;
    /**
     * Stays 0 unless the three-argument constructor or setMovie_id supplies an id.
     */
    private long movie_id = 0;

    /**
     * Copies url and name from the given info; a null info throws NullPointerException.
     */
    public DownloadInfoBean(DownloadUrlInfo info) {
        this.url = info.url;
        this.name = info.name;
    }

    public DownloadInfoBean(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public DownloadInfoBean(String url, String name, long id) {
        this.url = url;
        this.name = name;
        this.movie_id = id;
    }

    @Override
    public void parseJson(String json) {

    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(long movie_id) {
        this.movie_id = movie_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
