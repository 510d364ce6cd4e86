package com.nordenix.library.appmodule;

/**
 * One photo of the box's photo library, as the yh-jni-appmodule native library hands it over.
 * type is a PhotoCategory ordinal; update_type one of AppModuleCommonDefine.UPDATETYPE_*.
 */
public class AppModulePhotoInfo {
    public long pid;
    public long aid;
    public String cluster = "";
    public String appuid = "";
    public String name = "";
    public String fid = "";
    public String md5 = "";
    public String lpath = "";
    public String province = "";
    public String city = "";
    public long create_tm;
    public long mtime;
    public long size;
    public int type;
    public int duration;
    public int exist;
    public int encrypt_status;
    public int sync_status;
    public int update_type;
    public int thumb;
}
