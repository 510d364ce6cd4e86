/*
 * Holds the integer codes used by the native module, grouped by prefix: file type, update type,
 * per-task and overall task status, latest operation, download channel, thumbnail and smart album
 * type. Values repeat across groups, e.g. 1 is both FILETYPE_FILE and UPDATETYPE_ADDED, so a
 * number has meaning only together with the field it came from. The private constructor prevents
 * instances.
 */
package com.nordenix.library.appmodule;

/** The codes the yh-jni-appmodule native library uses in its results and callbacks. */
public final class AppModuleCommonDefine {
    public static final int FILETYPE_FILE = 1;
    /**
     * AppModuleFileInfo.isDir compares file_type with this value.
     */
    public static final int FILETYPE_DIR = 2;

    public static final int UPDATETYPE_ADDED = 1;
    public static final int UPDATETYPE_UPDATED = 2;
    public static final int UPDATETYPE_DELETED = 3;
    public static final int UPDATETYPE_MOVED = 4;

    public static final int SINGLETASKSTATUS_UNKNOWN = 0;
    public static final int SINGLETASKSTATUS_QUEUEING = 1;
    public static final int SINGLETASKSTATUS_WAITING = 2;
    public static final int SINGLETASKSTATUS_TASKBEGIN = 3;
    public static final int SINGLETASKSTATUS_UPLOADING = 4;
    public static final int SINGLETASKSTATUS_DOWNLOADING = 5;
    public static final int SINGLETASKSTATUS_UPLOADCOMPLETE = 6;
    public static final int SINGLETASKSTATUS_DOWNLOADCOMPLETE = 7;
    public static final int SINGLETASKSTATUS_TASKFAILED = 8;
    public static final int SINGLETASKSTATUS_TASKNOWIFI = 9;

    public static final int TASKSTATUS_REARY = 0;
    public static final int TASKSTATUS_RUNNING = 1;
    public static final int TASKSTATUS_SUSPENDED = 2;
    public static final int TASKSTATUS_NOWIFI = 3;
    public static final int TASKSTATUS_COMPLETE = 4;

    public static final int LATEST_OPERATION_TYPE_CREATE = 1;
    public static final int LATEST_OPERATION_TYPE_UPDATE = 2;
    public static final int LATEST_OPERATION_TYPE_MOVE = 3;
    public static final int LATEST_OPERATION_TYPE_DOWNLOAD = 4;

    public static final int DOWNLOADCHANNEL_P2P = 1;

    public static final int THUMBNAIL_TYPE_0_0 = 0;
    public static final int THUMBNAIL_TYPE_200_200 = 1;

    /**
     * These smart album types are 1-5, separate from the types 11-13 that AppModuleAlbumInfo lists
     * for normal, grow-up and hidden albums.
     */
    public static final int ALBUM_TYPE_TIME = 1;
    public static final int ALBUM_TYPE_LOCATION = 2;
    public static final int ALBUM_TYPE_SELFIE = 3;
    public static final int ALBUM_TYPE_SCREEN = 4;
    public static final int ALBUM_TYPE_VIDEO = 5;

    private AppModuleCommonDefine() {
    }
}
