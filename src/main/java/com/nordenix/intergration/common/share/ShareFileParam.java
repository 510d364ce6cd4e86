package com.nordenix.intergration.common.share;

import android.text.TextUtils;

import java.io.File;

/**
 * One file to send to another app (SystemShareUtilExtend): its box identity, for downloading it
 * first, and the local path once it is on the phone.
 */
public class ShareFileParam {
    private String name;
    private String fid;
    private String appId;
    private String appUid;
    private String localPath;
    private long mtime;
    private long size;
    private String clusterId;

    /** True when the file is already on the phone at its local path. */
    public boolean isExistsLocalPathAndFile() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).isFile();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }
}
