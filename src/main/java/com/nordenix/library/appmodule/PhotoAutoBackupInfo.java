package com.nordenix.library.appmodule;

/**
 * One phone photo in the box's auto-backup queue (yh-jni-appmodule). type is a PhotoCategory
 * ordinal; upload_status one of AppModuleCommonDefine.SINGLETASKSTATUS_*.
 */
public class PhotoAutoBackupInfo {
    public int type;
    public String appuid = "";
    public long android_pid;
    public String name = "";
    public String cluster = "";
    public double lat;
    public double lng;
    public long android_album;
    public long ctime;
    public long mtime;
    public String lpath = "";
    public int duration;
    public int width;
    public int height;
    public String fid = "";
    public long size;
    public int upload_status;
    public int upload_progress;
    public long upload_oper_time;
}
