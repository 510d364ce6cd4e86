/*
 * Models one photo or video item parsed from a server JSON object. Short keys map to fields: u is
 * the uid, c the collection flag, dt the video duration and s the size. The int fields type and
 * collection drive isPhoto, isVideo and isCollection. Path, local path, id and uid together build
 * image-load requests and album covers, and are the fields equals compares.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.photo.common.PhotoImageLoader;
import com.nordenix.library.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class PhotoBean extends JsonDataBean implements Serializable {

    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    private long id;
    private String path;
    private String lpath;
    private long create_tm;
    private String province;//省份
    private String city;
    private String address;//详细地址
    private int type = PHOTO;
    private String uid;
    /**
     * Stored as 1 for collected and 0 otherwise; isCollection counts only 1 as collected, so a
     * server value of 2 reads as not collected.
     */
    private int collection = 0;
    private long videoDuration = 0;//视频的时长
    private long size = 0;//文件大小

    @Override
    public void parseJson(String json) {

        JSONObject jsonObject = getJsonObject(json);
        id = jsonObject.optLong("id");
        path = jsonObject.optString("path");
        lpath = jsonObject.optString("lpath");
        create_tm = jsonObject.optLong("create_tm");
        province = jsonObject.optString("province");
        city = jsonObject.optString("city");
        address = jsonObject.optString("address");
        // When "type" is absent the item keeps the PHOTO default.
        type = jsonObject.optInt("type", PHOTO);
        uid = jsonObject.optString("u");
        collection = jsonObject.optInt("c");
        videoDuration = jsonObject.optLong("dt");
        size = jsonObject.optLong("s");
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return lpath;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public boolean isVideo() {
        return type == VIDEO;
    }

    public boolean isPhoto() {
        return type == PHOTO;
    }

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreate_tm() {
        return create_tm;
    }

    public boolean isCollection() {
        return collection == 1;
    }

    public void setCollection(boolean collection) {
        this.collection = collection ? 1 : 0;
    }

    public long getSize() {
        return size;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoDurationStr() {
        return TimeUtil.formatDuration(videoDuration);
    }

    /**
     * Passes the same four fields that equals compares, so equal beans produce loader requests
     * with the same arguments.
     */
    public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
        return new PhotoImageLoader.ReqPhotoParam(path, lpath, id, uid);
    }

    public AlbumBean.Cover getCover() {
        // Uses the same fields as the loader request, but the long id is narrowed to int for the
        // cover.
        return new AlbumBean.Cover(path, lpath, (int) id, uid);
    }

    /**
     * Two beans match when id, path, local path and uid match; type, size, time, location and
     * collection state are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoBean)) {
            return false;
        }
        PhotoBean photoBean = (PhotoBean) o;
        return id == photoBean.id
                && path.equals(photoBean.path)
                && lpath.equals(photoBean.lpath)
                && uid.equals(photoBean.uid);
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (lpath != null ? lpath.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }
}
