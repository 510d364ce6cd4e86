/*
 * Describes one thumbnail to fetch, either by path with width and height strings or by fid, and
 * turns that description into a download URL and a cache key for the Glide fetcher.
 */
package com.nordenix.image;

import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.request.sdk.Sdk;

public class ThumbnailModel {

    /**
     * THUMBNAIL_200 stays in place only for the no-argument constructor, because both the
     * four-argument constructor and ofFid overwrite type.
     */
    private ThumbnailType type = ThumbnailType.THUMBNAIL_200;
    private String path;
    private String width;
    private String height;
    private String url;
    private String fid;

    public ThumbnailModel() {
    }

    public ThumbnailModel(String path, ThumbnailType type, String width, String height) {
        this.type = type;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public static ThumbnailModel ofFid(String fid, ThumbnailType type) {
        ThumbnailModel m = new ThumbnailModel();
        m.type = type;
        m.fid = fid;
        return m;
    }

    /**
     * The fid branch is taken whenever fid is set, and any exception from the API leaves url null;
     * getUrl only returns what the last call stored, so fetchUrl must run first.
     */
    public String fetchUrl() {
        try {
            if (fid != null) {
                url = Sdk.getApi().getFidThumbnailUrl(fid, type);
            } else {
                url = Sdk.getApi().getThumbnailUrl(path, type, width, height);
            }
        } catch (Exception e) {
            url = null;
        }
        return url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Example: fid "x1" with a type path of "t" gives "fid_x1t_null_null", because ofFid never
     * sets width or height; models with equal keys share Glide cache entries.
     */
    public String cacheKey() {
        if (fid != null) {
            return "fid_" + fid + type.getPath() + "_" + height + "_" + width;
        } else {
            return path + "_" + type.getPath() + "_" + height + "_" + width;
        }

    }

}
