/*
 * Describes one local media item read from Android's MediaStore and converts it into the other
 * shapes the app sends or shows. A cursor factory builds the item from either the image table or
 * the video table, and leaves width and height at 0 until generateWidthAndHeight reads them from
 * the file itself. The item can then become a PhotoAutoBackupInfo for backup, a PhotoBean for
 * display, or a Gson JSON string used as a request parameter. Both conversions take the caller's
 * uid and cluster as strings and never read the int uid and cluster_id fields.
 */
package com.nordenix.intergration.bean.photo;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.JsonDataBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.appmodule.PhotoAutoBackupInfoBuilder;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.util.MediaUtils;
import com.nordenix.util.media.ExifUtils;
import com.google.gson.Gson;

public class LocalPicBean extends JsonDataBean implements IRequestParam {
    private String display_name;
    private long id;
    private String local_path;
    private long size;
    private double lat;
    private double lng;
    private String md5;
    private PhotoType type;
    private PhotoCategory category;
    /**
     * Capture time in seconds: the factories divide the millisecond DATE_TAKEN value by 1000 using
     * integer division, so 1500000000123 becomes 1500000000.
     */
    private long tm;
    private int cluster_id;
    private int uid;
    private int exist;
    private int is_upload;
    private long duration;//video
    private int width;
    private int height;
    /**
     * MediaStore BUCKET_ID of the folder that holds the file; it is sent as the android_album
     * value of the backup info.
     */
    private long bucker_id;
    private int state;


    /**
     * Used for instances filled through setters; exist and is_upload are set to 0 here, the same
     * as their Java default.
     */
    public LocalPicBean() {
        this.exist = 0;
        this.is_upload = 0;
    }

    /**
     * Fields not in this list (display_name, cluster_id, uid, exist, is_upload, state) keep their
     * Java defaults of null or 0.
     */
    public LocalPicBean(long id, String local_path, PhotoType type, PhotoCategory category, long tm, double lat, double lng, long duration, long size, String md5, int width, int height, long bucker_id) {
        this.id = id;
        this.local_path = local_path;
        this.type = type;
        this.category = category;
        this.tm = tm;
        this.lat = lat;
        this.lng = lng;
        this.duration = duration;
        this.size = size;
        this.md5 = md5;
        this.width = width;
        this.height = height;
        this.bucker_id = bucker_id;
    }

    /**
     * Reads the current row of a cursor over the video table, so that cursor must project every
     * column read here. A null latitude, longitude, duration or size becomes 0, md5 is left empty,
     * and width and height stay 0.
     */
    public static LocalPicBean createFromVideoCursor(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
        String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
        String take_time = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        Logger2.log("createFromVideoCursor:" + take_time);
        // A null DATE_TAKEN gives tm 0; otherwise the milliseconds are cut down to whole seconds.
        long tm = ((take_time == null ? 0 : Long.valueOf(take_time)) / 1000);
        return new LocalPicBean(Long.valueOf(id), path, PhotoType.video, PhotoCategory.video, tm, latitude == null ? 0 : Double.valueOf(latitude), longitude == null ? 0 : Double.valueOf(longitude), duration == null ? 0 : Long.valueOf(duration), size == null ? 0 : Long.valueOf(size), "", 0, 0, Long.valueOf(bucket_id));
    }

    /**
     * Reads the current row of a cursor over the image table. Unlike the video factory, it turns
     * empty strings as well as nulls into 0 for latitude, longitude and size, and it always sets
     * duration to 0.
     */
    public static LocalPicBean createFromPhotoCursor(Cursor cursor) {
        String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
        String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
        String take_time = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucket_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long takeTime = 0;
        // Long.valueOf throws NumberFormatException for null as well as for non-numeric text, so
        // both cases fall back to the time read from the file's EXIF data.
        try {
            takeTime = Long.valueOf(take_time);
        } catch (NumberFormatException e) {
            Logger2.log("createFromPhotoCursor takeTime format error path:" + path + ",takeTime:" + takeTime);
            takeTime = ExifUtils.getTakeTimeFromExif(path);
            Logger2.log("createFromPhotoCursor takeTime format error path:" + path + ",takeTimeFromExif:" + takeTime);
        }
        // The EXIF fallback value is divided by 1000 in the same way as the MediaStore value.
        long tm = ((takeTime) / 1000);

        return new LocalPicBean(Long.valueOf(id), path, PhotoType.photo, PhotoCategory.photo, tm, TextUtils.isEmpty(latitude) ? 0 : Double.valueOf(latitude), TextUtils.isEmpty(longitude) ? 0 : Double.valueOf(longitude), 0, TextUtils.isEmpty(size) ? 0 : Long.valueOf(size), "", 0, 0, Long.valueOf(bucket_id));
    }

    /**
     * Fills width and height from the file: photos use the EXIF image size and videos use
     * MediaUtils, with index 0 as width and index 1 as height. If the file is missing, or the type
     * is neither photo nor video, the current values stay, which is 0 after the cursor factories.
     */
    public void generateWidthAndHeight() {
        if (type == PhotoType.photo) {
            if (FileUtil.isExist(local_path)) {
                int[] size = ExifUtils.getImageSize(local_path);
                this.width = size[0];
                this.height = size[1];
            }
        } else {
            if (type == PhotoType.video) {
                if (FileUtil.isExist(local_path)) {
                    int[] videoSize = MediaUtils.getVideoSize(ChainedApp.getAppContext(), local_path);
                    this.width = videoSize[0];
                    this.height = videoSize[1];
                }
            }
        }
    }

    @Override
    public void parseJson(String json) {

    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocal_path() {
        return local_path;
    }

    public PhotoType getType() {
        return type;
    }

    public long getTm() {
        return tm;
    }

    public int getCluster_id() {
        return cluster_id;
    }

    public int getUid() {
        return uid;
    }

    public int getExist() {
        return exist;
    }

    public int getIs_upload() {
        return is_upload;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMd5() {
        return md5;
    }

    public long getDuration() {
        return duration;
    }

    public void setCategory(PhotoCategory category) {
        this.category = category;
    }

    /**
     * Builds the backup record. Its type is the ordinal of category, so reordering PhotoCategory's
     * constants changes the number sent. Creation and modification time are both tm, the name is
     * the last part of local_path, and duration is cast to int.
     */
    public PhotoAutoBackupInfo toPhotoAutoBackupInfo(String uid, String cluster) {
        PhotoAutoBackupInfoBuilder builder = new PhotoAutoBackupInfoBuilder();
        return builder.setType(this.category.ordinal()).setAppuid(uid).
                setAndroid_pid(this.id).setName(FileUtil.getFileNameByPath(this.local_path)).
                setCluster(cluster).setLat(this.lat).setLng(this.lng).
                setAndroid_album(this.bucker_id).setCtime(this.tm).setMtime(this.tm).setLpath(this.local_path).
                setDuration((int) this.duration).setHeight(this.height).setWidth(this.width).createPhotoAutoBackupInfo();
    }

    /**
     * Copies the fields needed for display into a new PhotoBean. md5 stays empty for beans made by
     * the cursor factories unless setMd5 was called first.
     */
    public PhotoBean toPhotoBean(String uid, String clusterId) {
        PhotoBean bean = new PhotoBean();
        bean.setUid(uid);
        bean.setClusterId(clusterId);
        bean.setMd5(this.md5);
        bean.setLocalPath(this.local_path);
        bean.setTakePhotoTm(this.tm);
        bean.setCategory(this.category);
        bean.setWidth(this.width);
        bean.setHeight(this.height);
        bean.setLatitude(this.lat);
        bean.setLongitude(this.lng);
        bean.setType(this.type);
        bean.setDuration((int) this.duration);
        return bean;
    }

    /**
     * Gson writes each non-transient field under its Java name, such as local_path and bucker_id,
     * and writes enums as their constant names.
     */
    @Override
    public String toParamString() {
        return new Gson().toJson(this);
    }
}
