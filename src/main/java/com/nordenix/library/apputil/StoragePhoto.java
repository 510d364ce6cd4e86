/*
 * Photo or video record with its cloud and local paths, location, size and version.
 */
package com.nordenix.library.apputil;

public class StoragePhoto {
    /**
     * OP_TYPE lists the codes 1, 2 and 3 for add, update and delete.
     */
    public interface OP_TYPE {
        int ADD = 1;
        int UPDATE = 2;
        int DELETE = 3;
    }

    public int op;
    public int duration;
    public int thumb;
    public int collection;
    public long create_tm;
    public String address;
    public String province;
    public String city;
    public long size;
    public long ver;
    public String path; //视频/图片云端路径
    public String lpath; //视频/图片本地路径
    public long id;
    public int type;
    public int exist;
}
