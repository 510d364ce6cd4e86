/*
 * The three helpers read flags from integer fields. encrypt and marked count as set only when
 * exactly 1, and file_type is compared with FILETYPE_DIR. Any other value, including the default 0
 * of an unfilled field, reads as false.
 */
package com.nordenix.library.appmodule;

/**
 * A file or folder as the yh-jni-appmodule native library hands it over: plain public fields that
 * the native side fills, read by FileBean and the file callbacks.
 */
public class AppModuleFileInfo {
    public String appuid;
    public String cluster;
    public String fid;
    public String srcFid;
    public String srcParent;
    public String parent;
    public String parent_name;
    public String name;
    public String extend_name;
    public String md5;
    public String local_md5;
    public String local_path;
    public String from_path;
    public String owner;
    public String tags;
    public String error_msg;
    public String disk_id;
    public String left_tm;
    /**
     * This holds FILETYPE_FILE (1) or FILETYPE_DIR (2).
     */
    public int file_type;
    public long size;
    public long ctime;
    public long mtime;
    public long runnid;
    public long file_count;
    public int update_type;
    public int upload_status;
    public int upload_progress;
    public int download_status;
    public int download_progress;
    public int share;
    public int offline;
    public int sync_status;
    public int downloadChannel;
    public int recyclebin_type;
    public int is_super_disk;
    public int encrypt;
    public int marked;
    public int latestOperationType;
    public long diskAvailableSize;
    public long diskTotalSize;
    public long download_oper_time;
    public long upload_oper_time;
    public long delete_tm;
    public long operationTime;
    public long markTime;

    public boolean isInEncrypt() {
        // A value of 2 or -1 reads as not encrypted, just like 0.
        return encrypt == 1;
    }

    public boolean isMarked() {
        return marked == 1;
    }

    public boolean isDir() {
        return file_type == AppModuleCommonDefine.FILETYPE_DIR;
    }
}
