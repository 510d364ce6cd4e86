/*
 * Describes one picture or video on the device: path, type, time, coordinates, size, duration, md5
 * and storage-side fields. It is sent two ways: toParamString serialises the whole object to JSON
 * with Gson as a request parameter, and toContentValues maps it to a database row for Inserter.
 * The constructors cover the different ways a local item is read, and parseJson does nothing.
 */
package com.nordenix.photo.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.db.InsertQuery;
import com.nordenix.request.param.IRequestParam;
import com.google.gson.Gson;

public class LocalPicBean extends JsonDataBean implements InsertQuery.Insertable, IRequestParam {
    public LocalPicBean() {
    }

    public LocalPicBean(long id, String local_path, int type, long tm, double lat, double lng, long duration, String md5) {
        this.id = id;
        this.local_path = local_path;
        this.type = type;
        this.tm = tm;
        this.lat = lat;
        this.lng = lng;
        this.duration = duration;
        this.md5 = md5;
    }

    /**
     * Video constructor: type is forced to 2 and duration and size are stored.
     */
    public LocalPicBean(long id, String local_path, long tm, double lat, double lng, long duration, long size, String md5) {
        this.id = id;
        this.local_path = local_path;
        this.type = 2;
        this.tm = tm;
        this.lat = lat;
        this.lng = lng;
        this.duration = duration;
        this.size = size;
        this.md5 = md5;
    }

    /**
     * Keeps the default type of 1 and sets the display name and size, leaving md5 and duration
     * unset.
     */
    public LocalPicBean(long id, String local_path, String display_name, long size, double lat, double lng, long tm) {
        this.id = id;
        this.local_path = local_path;
        this.display_name = display_name;
        this.size = size;
        this.lat = lat;
        this.lng = lng;
        this.tm = tm;
    }

    @Override
    public void parseJson(String jsonString) {
    }

    private String display_name;
    private String local_path;//本地路径
    private String storage_path = "";//存储路径

    private String md5;

    private int uid;
    private int state;
    private int cluster_id;
    /**
     * exist and is_upload start at 0 and have no setters here; toContentValues writes exist but
     * not is_upload.
     */
    private int exist = 0;
    private int is_upload = 0;
    private int type = 1;//1:图片    2:视频
    /**
     * No setter here, so it keeps 0 unless a constructor sets it, which none do; the same holds
     * for uid, state and cluster_id.
     */
    private int storage_photo_id;//存储中照片的唯一ID

    private long id;
    private long size;//照片大小
    private long duration;//视频时长
    private long tm;
    private double lat;
    private double lng;

    /**
     * Multi-line debug text covering only the upload and storage fields.
     */
    @Override
    public String toString() {
        return "\n local_path:" + local_path + "\n exist:" + exist + "\n is_upload:" + is_upload + "\n storage_photo_id:" + storage_photo_id
                + "\n storage_path:" + storage_path;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocal_path() {
        return local_path;
    }

    public int getType() {
        return type;
    }

    public long getTm() {
        return tm;
    }

    public int getStorage_photo_id() {
        return storage_photo_id;
    }

    public String getStorage_path() {
        return storage_path;
    }

    public int getCluster_id() {
        return cluster_id;
    }

    public int getUid() {
        return uid;
    }

    public int getExist() {
        return exist;
    }

    public int getIs_upload() {
        return is_upload;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMd5() {
        return md5;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Gson writes every non-transient field under its field name, so uid, state, cluster_id and
     * display_name go out too.
     */
    @Override
    public String toParamString() {
        return new Gson().toJson(this);
    }

    /**
     * uid and cluster_id come from AppConfig at call time rather than from this bean's fields;
     * display_name, state and is_upload are not written.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uid", AppConfig.uid);
        cv.put("cluster_id", AppConfig.clusterId);
        cv.put("id", id);
        cv.put("exist", exist);
        cv.put("storage_photo_id", storage_photo_id);
        cv.put("storage_path", storage_path);
        cv.put("local_path", local_path);
        cv.put("type", type);
        cv.put("tm", tm);
        cv.put("lat", lat);
        cv.put("lng", lng);
        cv.put("size", size);
        cv.put("duration", duration);
        cv.put("md5", md5);
        return cv;
    }

    /**
     * Request payload with public fields only; parseJson does nothing, so callers fill it
     * directly.
     */
    public static class RequestBean extends JsonDataBean {
        public String local_path;
        public long tm;
        public int type;
        public double lat;
        public double lng;
        public long duration;
        public long size;
        public String md5;

        @Override
        public void parseJson(String jsonString) {

        }

        /**
         * True for any md5 that is neither null nor empty.
         */
        public boolean isHaveMd5() {
            return !TextUtils.isEmpty(md5);
        }
    }
}
