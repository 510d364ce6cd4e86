/*
 * Holds the local and remote paths of an upload plus an extra string; extra starts empty and has
 * no setter, so getExtra never returns null.
 */
package com.nordenix.task.upload;

public class UploadTaskParam{
    private String remotePath;
    private String localPath;
    private String extra = "";

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getExtra() {
        return extra;
    }
}
