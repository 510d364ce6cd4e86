/*
 * Mutable description of one file to download, plus the path where it was saved after success.
 * DownloadFileTask reads the identity, size and transport fields and writes successFilePath.
 * DownloadTaskQueue later reads successFilePath to sort params into succeeded and failed.
 */
package com.nordenix.intergration.common.download;

import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.util.StorageUtil;

import java.io.File;

public class ManagerDownloadFileParam {
    /**
     * Also used as the task's id.
     */
    private String fid;
    private String appId;
    private boolean downloadBySdk;//是否用sdk下载
    private String appUid;
    private String clusterId;
    /**
     * Passed to the SDK's openFile together with size and name.
     */
    private long mtime;
    /**
     * Used to turn percent progress into bytes.
     */
    private long size;
    private String name;
    private String downloadParentPath;//下载文件父路径,不包括文件自身
    /**
     * Null or empty means the download counts as failed in the queue's split.
     */
    private String successFilePath;//下载成功的文件路径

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDownloadParentPath() {
        // A null or empty value falls back to the default download directory with a trailing
        // separator, so a file name can be appended directly. Setting "" gives the same default.
        return TextUtils.isEmpty(downloadParentPath) ? StorageUtil.getDefaultDownloadDir(ChainedApp.getAppContext()) + File.separator : downloadParentPath;
    }

    public void setDownloadParentPath(String downloadParentPath) {
        this.downloadParentPath = downloadParentPath;
    }

    public String getSuccessFilePath() {
        return successFilePath;
    }

    public void setSuccessFilePath(String successFilePath) {
        this.successFilePath = successFilePath;
    }

    /** True when the file is already on the phone at its saved path. */
    public boolean isExistsLocalPathAndFile() {
        // Returns false without touching the file system when no path is set, and false when the
        // path is a directory.
        return !TextUtils.isEmpty(successFilePath) && new File(successFilePath).isFile();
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

    public boolean isDownloadBySdk() {
        return downloadBySdk;
    }

    public void setDownloadBySdk(boolean downloadBySdk) {
        this.downloadBySdk = downloadBySdk;
    }
}
