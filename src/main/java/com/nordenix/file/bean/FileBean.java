/*
 * Describes one file or directory entry. It is filled from server JSON (parseJson), copied from an
 * SDK Path (createFromPath) or built as a new folder (createDir). It is written to the database
 * through toContentValues and feeds the thumbnail loader through getReqFileImageParam. Type, share
 * and transfer state are derived from a few int codes and from the current app uid in AppConfig.
 */
package com.nordenix.file.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.db.InsertQuery;
import com.nordenix.file.helper.FileThumbnailLoader;
import com.nordenix.library.sdk.result.Path;

import java.io.Serializable;

import org.json.JSONObject;

public class FileBean extends JsonDataBean implements InsertQuery.Insertable, Serializable, Cloneable {

    private String fid;  // 文件id
    private String cluster_id;
    private String app_id;
    private String app_uid;  //文件所属的 app_uid,文件分享的情况下，app_uid != current_app_uid
    private String owner_app_uid;
    private String name;
    private String extend_name = "";
    private int file_type; // "type": 文件的整数类型; The 1 means file, 2 means directory,3 means link to file,4 means link to dir
    private String parent_fid;
    private long size;
    private long update_time;
    /**
     * Holds one of the UPDATE_STATUS_* values; the default, 0, is normal.
     */
    private int update_status; // 文件状态
    private int upload_percent;
    private int download_percent;
    private String md5 = "";   // 远程服务器上文件md5值
    private String local_md5 = ""; // 本地文件md5值

    private long c_time;
    private long m_time;
    private String local_path = ""; //本地路径
    /**
     * Treated as a flag: isOffline is true only when it equals 1.
     */
    private int offline = 0; // 是否是离线数据

    private int remote_exist = 0;
    private long local_m_time; // 本地保存时间，区别于远程时间m_time
    private int is_share = 0;
    private int is_uploaded = 0;
    private int is_deleted;
    private String alias;

    /**
     * Values for update_status. Only UPDATE_STATUS_UPLOAD makes isUploading true, so an offline
     * upload (2) does not count.
     */
    public final static int UPDATE_STATUS_NORMAL = 0;
    public final static int UPDATE_STATUS_UPLOAD = 1;
    public final static int UPDATE_STATUS_OFFLINE_UPLOAD = 2;
    public final static int UPDATE_STATUS_OFFLINE_DOWNLOAD = 3;
    public final static int UPDATE_STATUS_IS_UPDATING = 4;

    /**
     * Values for file_type. isDir treats both TYPE_DIR and TYPE_LINK_DIR as directories.
     */
    public final static int TYPE_FILE = 1;
    public final static int TYPE_DIR = 2;
    public final static int TYPE_LINK_FILE = 3;
    public final static int TYPE_LINK_DIR = 4;

    /**
     * Kept only in memory; toContentValues does not store it.
     */
    private boolean isRoot = false;

    public FileBean() {

    }

    /**
     * Starts an empty entry bound to an app uid and cluster; other fields keep their defaults,
     * such as extend_name "" and offline 0.
     */
    public FileBean(String appUid, String clusterId) {
        this.app_uid = appUid;
        this.cluster_id = clusterId;
    }

    /**
     * Copies the SDK record field by field and then derives extend_name from the name, so a file
     * named "photo.JPG" gets "JPG" with its case kept; a directory keeps the empty default.
     */
    public static FileBean createFromPath(String appUid, String clusterId, Path lpFileInfo) {
        FileBean fileBean = new FileBean();
        fileBean.setAppUid(appUid);
        fileBean.setClusterId(clusterId);
        fileBean.setFid(lpFileInfo.id);
        fileBean.setcTime(lpFileInfo.ctime);
        fileBean.setmTime(lpFileInfo.mtime);
        fileBean.setName(lpFileInfo.name);
        fileBean.setMd5(lpFileInfo.md5);
        fileBean.setFileType(lpFileInfo.file_type);
        fileBean.setSize(lpFileInfo.size);
        fileBean.setParentFid(lpFileInfo.parent);
        fileBean.generateExtendName();
        return fileBean;
    }

    /**
     * Creation and modification times both take timeStamp, and extend_name stays "" because it is
     * never generated for a folder.
     */
    public static FileBean createDir(String appUid, String clusterId, String fid, String parentFid, long timeStamp, String dirName) {
        FileBean folderBean = new FileBean();
        folderBean.setAppUid(appUid);
        folderBean.setClusterId(clusterId);
        folderBean.setFid(fid);
        folderBean.setcTime(timeStamp);
        folderBean.setmTime(timeStamp);
        folderBean.setName(dirName);
        folderBean.setFileType(FileBean.TYPE_DIR);
        folderBean.setParentFid(parentFid);
        return folderBean;
    }

    /**
     * Reads only identity, size, type, md5 and times, and seeds local_m_time from mtime; fields
     * such as app_uid, cluster_id and local_path keep their earlier values.
     */
    @Override
    public void parseJson(String resultJson) {
        JSONObject jsonObject = getJsonObject(resultJson);
        fid = jsonObject.optString("id");
        parent_fid = jsonObject.optString("parent");
        size = jsonObject.optLong("size");
        file_type = jsonObject.optInt("file_type");
        md5 = jsonObject.optString("md5");
        c_time = jsonObject.optLong("ctime");
        m_time = jsonObject.optLong("mtime");
        local_m_time = m_time;
        name = jsonObject.optString("name");
    }


    @Override
    public ContentValues toContentValues() {
        // Only these columns are produced; app_id, offline, local_md5 and the flags remote_exist,
        // is_uploaded and is_deleted are not part of the values.
        ContentValues contentValues = new ContentValues();
        contentValues.put("fid", fid);
        contentValues.put("cluster_id", cluster_id);
        contentValues.put("app_uid", app_uid);
        contentValues.put("owner_app_uid", owner_app_uid);
        contentValues.put("name", name);
        // local_path is put only when non-empty, so a bean without a local path leaves that key
        // out instead of writing "".
        if (!TextUtils.isEmpty(local_path)) {
            contentValues.put("local_path", local_path);
        }
        contentValues.put("file_type", file_type);
        contentValues.put("parent_fid", parent_fid);
        contentValues.put("size", size);
        contentValues.put("md5", md5);
        contentValues.put("c_time", c_time);
        contentValues.put("m_time", m_time);
        contentValues.put("local_m_time", local_m_time);
        contentValues.put("extend_name", extend_name);
        contentValues.put("update_status", update_status);
        contentValues.put("update_time", update_time);
        return contentValues;
    }

    public boolean isDownloading() {
        return false;
    }

    public boolean isUploading() {
        return update_status == UPDATE_STATUS_UPLOAD;
    }

    /**
     * True while this entry's status says an update of it is running.
     */
    public boolean isOperating() {
        return update_status == UPDATE_STATUS_IS_UPDATING;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isRoot() {
        return this.isRoot;
    }

    public boolean isShare() {
        // Sharing is derived by comparing app_uid with AppConfig.uid: any other uid,
        // including null, makes the file count as shared. is_share is not read here.
        return !AppConfig.uid.equals(this.app_uid);
    }

    public void setIsShare(boolean isShare) {
        this.is_share = isShare ? 1 : 0;
    }

    public void setOwnerAppUid(String ownerAppUid) {
        this.owner_app_uid = ownerAppUid;
    }

    public String getExtend_name() {
        return extend_name;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public String getFid() {
        return fid;
    }

    public String getClusterId() {
        return cluster_id;
    }

    public String getAppId() {
        return app_id;
    }

    public String getAppUid() {
        return app_uid;
    }

    public String getParentFid() {
        return parent_fid;
    }

    public String getName() {
        return name;
    }

    public int getFileType() {
        return file_type;
    }

    public String getMd5() {
        return md5;
    }

    public String getLocalMd5() {
        return local_md5;
    }

    public long getcTime() {
        return c_time;
    }

    public long getmTime() {
        return m_time;
    }

    public boolean isOffline() {
        return offline == 1;

    }

    public long getSize() {
        return size;
    }

    public int getUpdateStatus() {
        return update_status;
    }

    public int getRemoteExist() {
        return remote_exist;
    }

    public int getIsUploaded() {
        return is_uploaded;
    }

    public String getAlias() {
        return alias;
    }

    public int getIsDeleted() {
        return is_deleted;
    }

    public boolean isDir() {
        // Link directories count as directories too, so they get the folder icon and no extension.
        return this.file_type == TYPE_DIR || this.file_type == TYPE_LINK_DIR;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setClusterId(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setAppUid(String app_uid) {
        this.app_uid = app_uid;
    }

    public void generateExtendName() {
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot yields
        // the whole name because lastIndexOf returns -1. Directories keep their current
        // extend_name, and name must be non-null for files.
        if (!isDir()) {
            this.extend_name = this.name.substring(this.name.lastIndexOf('.') + 1);
        }
    }

    public void generateCurCTimeAndMTime() {
    }

    public void setParentFid(String parent_fid) {
        this.parent_fid = parent_fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsDir() {
        this.file_type = TYPE_DIR;
    }

    public void setFileType(int file_type) {
        this.file_type = file_type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLocalMd5(String local_md5) {
        this.local_md5 = local_md5;
    }

    public void setcTime(long c_time) {
        this.c_time = c_time;
    }

    public void setmTime(long m_time) {
        this.m_time = m_time;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }

    public void setUpdateStatus(int updateStatus) {
        this.update_status = updateStatus;
    }

    public void setUploadPercent(int uploadPercent) {
        this.upload_percent = uploadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.download_percent = downloadPercent;
    }

    public FileThumbnailLoader.ThumbnailParam getReqFileImageParam() {
        // Bundles fid, name, local_path and the directory flag for FileThumbnailLoader; local_path
        // defaults to "", which the loader treats as having no local copy.
        return new FileThumbnailLoader.ThumbnailParam(fid, name, local_path, isDir());
    }


    public void setRemoteExist(int remote_exist) {
        this.remote_exist = remote_exist;
    }

    public void setIsUploaded(int is_uploaded) {
        this.is_uploaded = is_uploaded;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIsDeleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getLocalPath() {
        return local_path;
    }

    public void setLocalPath(String local_path) {
        this.local_path = local_path;
    }


    @Override
    public FileBean clone() throws CloneNotSupportedException {
        // Shallow copy via Object.clone; every field is a primitive or a String, so the copy
        // shares no mutable state with the original.
        return ((FileBean) super.clone());
    }

}
