package com.nordenix.library.sdk.result;

/**
 * One file or folder as the native SDK describes it (JSON).
 */
public class Path {
    public String id;
    public String name;
    public String parent;
    public String md5;
    public int file_type;
    public long size;
    public long ctime;
    public long mtime;
}
