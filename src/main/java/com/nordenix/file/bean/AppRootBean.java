/*
 * Holds one application root from the app-root listing. parseJson fills the app fields and the
 * root folder's fid, and callers add app_uid and cluster_id through the setters. The bean is then
 * stored via toContentValues or turned into a root FileBean for browsing.
 */
package com.nordenix.file.bean;

import android.content.ContentValues;

import com.nordenix.JsonDataBean;
import com.nordenix.db.InsertQuery;

import org.json.JSONObject;

public class AppRootBean extends JsonDataBean implements InsertQuery.Insertable {

    private String app_id;
    private String app_uid;
    private String app_name;
    private String app_key;
    private String fid;
    private String cluster_id;
    private String owner_app_uid;

    @Override
    public void parseJson(String json) {
        JSONObject jo = getJsonObject(json);
        // Keys differ from field names: "appid" feeds app_id and "appuid" feeds owner_app_uid,
        // never app_uid.
        this.app_id = jo.optString("appid");
        this.app_name = jo.optString("app_name");
        this.owner_app_uid = jo.optString("appuid");
        this.app_key = jo.optString("app_key");
        // The root folder arrives as a nested object, parsed by FileBean only to take its "id" as
        // this bean's fid.
        FileBean fileBean = new FileBean();
        fileBean.parseJson(jo.optString("root"));
        this.fid = fileBean.getFid();
    }

    /**
     * cluster_id and app_uid come only from the setters, so they are null here unless set first.
     * The app name becomes the folder name, and the result is flagged as root.
     */
    public FileBean toFileBean() {
        FileBean fileBean = new FileBean();
        fileBean.setFid(this.fid);
        fileBean.setClusterId(this.cluster_id);
        fileBean.setAppId(this.app_id);
        fileBean.setAppUid(this.app_uid);
        fileBean.setRoot(true);
        fileBean.setName(this.app_name);
        return fileBean;
    }

    public String getOwner_app_uid() {
        return owner_app_uid;
    }

    public String getAppId() {
        return app_id;
    }

    public String getApp_uid() {
        return this.app_uid;
    }

    public String getApp_name() {
        return this.app_name;
    }

    public String getApp_key() {
        return this.app_key;
    }

    public String getFid() {
        return this.fid;
    }

    public void setClusterId(String clusterId) {
        this.cluster_id = clusterId;
    }

    public void setApp_uid(String app_uid) {
        this.app_uid = app_uid;
    }

    /**
     * The root kind is decided only by app_key, "file" or "share"; any other key matches neither.
     */
    public boolean isFileAppRoot() {
        return "file".equals(app_key);
    }

    public boolean isShareAppRoot() {
        return "share".equals(app_key);
    }


    @Override
    public ContentValues toContentValues() {
        // owner_app_uid is not among the stored columns.
        ContentValues cv = new ContentValues();
        cv.put("fid", this.fid);
        cv.put("app_uid", this.app_uid);
        cv.put("app_id", this.app_id);
        cv.put("app_key", this.app_key);
        cv.put("app_name", this.app_name);
        cv.put("cluster_id", this.cluster_id);
        return cv;
    }

    @Override
    public String toString() {
        return "AppRootBean{" +
                "app_id='" + app_id + '\'' +
                ", app_uid='" + app_uid + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_key='" + app_key + '\'' +
                ", fid='" + fid + '\'' +
                ", cluster_id='" + cluster_id + '\'' +
                '}';
    }
}
