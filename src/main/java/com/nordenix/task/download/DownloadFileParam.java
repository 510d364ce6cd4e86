/*
 * Carries the remote path and the auth id and token for one download, the directory to save into,
 * and, after a successful download, the path of the saved file.
 */
package com.nordenix.task.download;

import android.text.TextUtils;

import com.nordenix.ChainedApp;

public class DownloadFileParam {
    private String authId;
    private String authToken;
    private String remotePath;
    private String saveDir;
    private String savedPath;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    /**
     * Returns the last path segment; for example, a/b/c.jpg gives c.jpg, and a path with no slash
     * is returned whole because lastIndexOf gives -1.
     */
    public String getFileName() {
        return remotePath.substring(remotePath.lastIndexOf('/') + 1);
    }

    public String getSaveDir() {
        // An unset or empty directory falls back to the app's internal files directory.
        if (TextUtils.isEmpty(saveDir)) {
            return ChainedApp.getAppContext().getFilesDir().getAbsolutePath();
        } else {
            return saveDir;
        }
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * Null until DownloadTask sets it after writing the file.
     */
    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }
}
