/*
 * Carries a download link and its display name, optionally tied to a movie id. It is built either
 * from a DownloadUrlInfo or from explicit values, and it never reads JSON.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.DownloadUrlInfo;

public class DownloadInfoBean extends JsonDataBean {
    private String url;
    private String name;
    /**
     * Stays 0 unless the three-argument constructor or setMovie_id sets it, so beans from the two
     * shorter constructors carry 0.
     */
    private long movie_id = 0;
    public DownloadInfoBean(DownloadUrlInfo urlInfo) {
        this.url = urlInfo.url;
        this.name = urlInfo.name;
    }

    public DownloadInfoBean(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public DownloadInfoBean(String url, String name, long movie_id) {
        this.url = url;
        this.name = name;
        this.movie_id = movie_id;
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

    /**
     * Left empty because all fields come from constructors and setters, so calling it changes
     * nothing.
     */
    @Override
    public void parseJson(String json) {

    }
}
