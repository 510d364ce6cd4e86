/*
 * Fills one PhotoAutoBackupInfo field by field through chained setters; fid, size and the upload
 * status, progress and time fields have no setter and stay at their defaults.
 */
package com.nordenix.library.appmodule;

public class PhotoAutoBackupInfoBuilder {
    /**
     * Created once per builder, so every setter writes into this single instance and
     * createPhotoAutoBackupInfo returns it; a second create call returns the very same object.
     */
    private final PhotoAutoBackupInfo info = new PhotoAutoBackupInfo();

    public PhotoAutoBackupInfoBuilder setType(int type) { info.type = type; return this; }

    public PhotoAutoBackupInfoBuilder setAppuid(String appuid) { info.appuid = appuid; return this; }

    public PhotoAutoBackupInfoBuilder setAndroid_pid(long android_pid) { info.android_pid = android_pid; return this; }

    public PhotoAutoBackupInfoBuilder setName(String name) { info.name = name; return this; }

    public PhotoAutoBackupInfoBuilder setCluster(String cluster) { info.cluster = cluster; return this; }

    public PhotoAutoBackupInfoBuilder setLat(double lat) { info.lat = lat; return this; }

    public PhotoAutoBackupInfoBuilder setLng(double lng) { info.lng = lng; return this; }

    public PhotoAutoBackupInfoBuilder setAndroid_album(long android_album) { info.android_album = android_album; return this; }

    public PhotoAutoBackupInfoBuilder setCtime(long ctime) { info.ctime = ctime; return this; }

    public PhotoAutoBackupInfoBuilder setMtime(long mtime) { info.mtime = mtime; return this; }

    public PhotoAutoBackupInfoBuilder setLpath(String lpath) { info.lpath = lpath; return this; }

    public PhotoAutoBackupInfoBuilder setDuration(int duration) { info.duration = duration; return this; }

    public PhotoAutoBackupInfoBuilder setHeight(int height) { info.height = height; return this; }

    public PhotoAutoBackupInfoBuilder setWidth(int width) { info.width = width; return this; }

    /**
     * Returns the live instance rather than a copy, so any setter called on the builder afterwards
     * also changes the info already handed out.
     */
    public PhotoAutoBackupInfo createPhotoAutoBackupInfo() {
        return info;
    }
}
