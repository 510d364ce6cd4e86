package com.nordenix.library.sdk.request;

/**
 * A file named to the native SDK: its path (or fid) and the app it belongs to.
 */
public class File {
    public String path;
    public String appPath;

    public File(String path, String appPath) {
        this.path = path;
        this.appPath = appPath;
    }
}
