/*
 * Describes one thumbnail to fetch and gives it an identity. The factories fill fid, md5 and type;
 * resolveUrl asks the SDK API for a URL and keeps it for getUrl, and getCacheKey builds the string
 * that equals and toString use.
 */
package com.nordenix.image;

import android.text.TextUtils;

import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.request.sdk.Sdk;

public class ThumbnailRequest {
    private String path;
    private String width;
    private String height;
    ThumbnailType type = ThumbnailType.THUMBNAIL_200;
    private String url;
    String fid;
    /**
     * Set only by the four-argument factory and read through isOriginal; it takes no part in the
     * key or equality.
     */
    private boolean original = false;
    String md5;


    public static ThumbnailRequest of(String fid,String md5, ThumbnailType thumbnailType) {
        ThumbnailRequest request = new ThumbnailRequest();
        request.type = thumbnailType;
        request.fid = fid;
        request.md5 = md5;
        return request;
    }

    public static ThumbnailRequest of(String fid,String md5, ThumbnailType thumbnailType, boolean original) {
        ThumbnailRequest request = new ThumbnailRequest();
        request.type = thumbnailType;
        request.fid = fid;
        request.original = original;
        request.md5 = md5;
        return request;
    }

    /**
     * Each call recomputes and stores the URL: a fid selects the download URL for ORI_IMAGE or
     * else the fid thumbnail URL, otherwise path, height and width go to the path-based lookup;
     * any exception leaves url null.
     */
    public String resolveUrl() {
        try {
            if (fid != null) {
                if (type == ThumbnailType.ORI_IMAGE) {
                    url = Sdk.getApi().getFidDownloadUrl(fid, true, 0);
                }else{
                    url = Sdk.getApi().getFidThumbnailUrl(fid, type);
                }
            } else {
                url = Sdk.getApi().getThumbnailUrl(path, type, height, width);
            }
        } catch (Exception e) {
            url = null;
        }
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        // 优先用md5,其次fid,最后path组成缓存的key
        if(!TextUtils.isEmpty(md5)){
            // The md5 and fid keys put no separator between the id and the type path, unlike the
            // path key; width and height are appended as text, so null ones appear as "null".
            return "md5_"+md5+type.getPath()+"_"+width+"_"+height;
        }else if (!TextUtils.isEmpty(fid)) {
            return "fid_" + fid + type.getPath()+"_"+width+"_"+height;
        } else {
            return path + "_" + type.getPath() + "_" + width + "_" + height;
        }
    }


    /**
     * Equality rests on the cache key alone, so requests that differ only in url or the original
     * flag are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThumbnailRequest imageRequest = (ThumbnailRequest) o;
        return getCacheKey().equals(imageRequest.getCacheKey());
    }

    @Override
    public int hashCode() {
        int result = width != null ? width.hashCode() : 0;
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + type.hashCode();
        if(!TextUtils.isEmpty(md5)){
            result = 31 * result + md5.hashCode();
        }else if (!TextUtils.isEmpty(fid)) {
            result = 31 * result + fid.hashCode();
        } else if (!TextUtils.isEmpty(path)) {
            result = 31 * result + path.hashCode();
        }
        return result;
    }


    public boolean isOriginal() {
        return original;
    }

    @Override
    public String toString() {
        return getCacheKey();
    }
}
