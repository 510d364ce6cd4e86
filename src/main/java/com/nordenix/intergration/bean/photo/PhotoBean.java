/*
 * Holds one album entry, photo or video, as a serializable bean that is built from or turned back
 * into an AppModulePhotoInfo record and can be refreshed in place from another bean. The file name
 * drives the derived fields: extension, photo/video type and the no-thumbnail flag are recomputed
 * whenever the name is set through the record constructor or setName. Status getters combine pid,
 * syncStatus and updateStatus into localized text read from app resources, so the app context must
 * be ready. Identity rests on a positive pid, otherwise on the object itself.
 */
package com.nordenix.intergration.bean.photo;

import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.util.MediaUtils;
import com.nordenix.util.media.ExifUtils;

import java.io.Serializable;
import java.util.HashSet;

public class PhotoBean implements Serializable {

    private String name;
    /**
     * Extension taken from name, recomputed together with name by the record constructor and
     * setName.
     */
    private String extend = "";
    private String localPath = "";
    /**
     * Defaults to photo; the record constructor and setName choose video only when
     * FileClassification classes the name as video, so they never leave it unknown.
     */
    private PhotoType type = PhotoType.photo;
    /**
     * Stored in AppModulePhotoInfo as its ordinal, so the order of PhotoCategory constants must
     * not change.
     */
    private PhotoCategory category = PhotoCategory.photo;
    private double longitude;
    private double latitude;
    private long takePhotoTm;
    private long modificationTm;
    private int duration;
    private long size;
    private String md5 = "";
    /**
     * Fallback path returned by getLocalPath when localPath is null or empty.
     */
    private String downloadLpath = "";

    private int width;
    private int height;
    private String fid = "";
    /**
     * A positive pid decides equals, hashCode, getUploadStatus and the upload checks.
     */
    private long pid;
    private String clusterId = "";
    private int progress;
    private String uid = "";
    /**
     * Location fields start as the localized all_other text, looked up through the app context
     * whenever a bean is built, so even the no-arg constructor needs ChainedApp ready; the record
     * constructor later overwrites only city and province.
     */
    private String takePhotoProvince = ChainedApp.getAppContext().getResources().getString(R.string.all_other);
    private String takePhotoCity = ChainedApp.getAppContext().getResources().getString(R.string.all_other);
    private String takePhotoSubLocality = ChainedApp.getAppContext().getResources().getString(R.string.all_other);
    private String takePhotoLocationDetail = ChainedApp.getAppContext().getResources().getString(R.string.all_other);

    /**
     * Ignored by getUploadStatus while pid is positive.
     */
    private UploadState uploadStatus = UploadState.unknown;
    private int uploadProgress;
    private String creatorUid = "";
    private int encryptStatus;
    private int syncStatus;
    /**
     * Compared against UploadState ordinals (began 2, uploading 3, completed 4) by isUpload and
     * getBackupStateStr rather than held as an UploadState.
     */
    private int updateStatus;
    private int exist;
    private long aid;

    /**
     * Read as a flag: 1 makes isThumbExist true, any other value false.
     */
    private int remotethumb = 0;

    public enum UploadState {
        unknown, waiting, began, uploading, completed
    }

    /**
     * Shared by all beans; filled once in the static block and only read afterwards, by
     * checkNoneThumb.
     */
    private static HashSet<String> noneThumbSet = new HashSet<>();

    /**
     * True when the extension of name is absent from noneThumbSet; changed only by checkNoneThumb.
     */
    private boolean noneThumb = false;
    //这几种格式有缩略图，不在其中的格式视为没有缩略图
    static {
        noneThumbSet.add("jpg");
        noneThumbSet.add("jpeg");
        noneThumbSet.add("png");
        noneThumbSet.add("webp");

        noneThumbSet.add("avi");
        noneThumbSet.add("mp4");
        noneThumbSet.add("mkv");
        noneThumbSet.add("mov");
        noneThumbSet.add("flv");
        noneThumbSet.add("vob");
        noneThumbSet.add("mpg");
        noneThumbSet.add("3gp");
    }


    public PhotoBean() {

    }

    /**
     * Copies an AppModulePhotoInfo record. name is assigned first because extend, noneThumb and
     * type are derived from it; info.type must lie in 0..4, since it indexes
     * PhotoCategory.values() and any other value throws ArrayIndexOutOfBoundsException.
     */
    public PhotoBean(AppModulePhotoInfo appModulePhotoInfo) {
        this.name = appModulePhotoInfo.name;
        this.extend = FileUtil.getFileExtension(name);
        this.pid = appModulePhotoInfo.pid;
        this.clusterId = appModulePhotoInfo.cluster;
        this.uid = appModulePhotoInfo.appuid;
        this.localPath = appModulePhotoInfo.lpath;
        this.takePhotoTm = appModulePhotoInfo.create_tm;
        checkNoneThumb();
        if (FileClassification.getFileExtend(name) == FileClassification.VIDEO) {
            type = PhotoType.video;
        } else {
            type = PhotoType.photo;
        }
        category = PhotoCategory.values()[appModulePhotoInfo.type];
        duration = appModulePhotoInfo.duration;
        exist = appModulePhotoInfo.exist;
        size = appModulePhotoInfo.size;
        takePhotoCity = appModulePhotoInfo.city;
        takePhotoProvince = appModulePhotoInfo.province;
        md5 = appModulePhotoInfo.md5;
        fid = appModulePhotoInfo.fid;
        encryptStatus = appModulePhotoInfo.encrypt_status;
        modificationTm = appModulePhotoInfo.mtime;
        syncStatus = appModulePhotoInfo.sync_status;
        aid = appModulePhotoInfo.aid;
        remotethumb = appModulePhotoInfo.thumb;
    }

    public String getLocalPath() {
        // Prefers the original path and falls back to downloadLpath when localPath is null or
        // empty, e.g. no localPath and downloadLpath "/d/x.jpg" gives "/d/x.jpg".
        return !TextUtils.isEmpty(localPath) ? localPath : downloadLpath;
    }

    /**
     * Returns localPath alone, without the downloadLpath fallback.
     */
    public String getRealLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public PhotoType getType() {
        return type;
    }

    public void setType(PhotoType type) {
        this.type = type;
    }

    public void setCategory(PhotoCategory category) {
        this.category = category;
    }

    public PhotoCategory getCategory() {
        return category;
    }

    public long getTakePhotoTm() {
        return takePhotoTm;
    }

    public void setTakePhotoTm(long takePhotoTm) {
        this.takePhotoTm = takePhotoTm;
    }

    public long getModificationTm() {
        return modificationTm;
    }

    public void setModificationTm(long modificationTm) {
        this.modificationTm = modificationTm;
    }

    public boolean isLocalExist() {
        // Tests emptiness first so FileUtil.isExist is never reached with a null or empty path;
        // downloadLpath is not considered.
        return !TextUtils.isEmpty(localPath) && FileUtil.isExist(localPath);
    }


    public boolean isThumbExist() {
        return remotethumb == 1;
    }

    public boolean hasOriginalPhoto() {
        return false;
    }

    public boolean isStorageExist() {
        return exist == 1;
    }

    /**
     * 获取本地文件的宽和高
     */
    public int[] getPhotoDimension() {
        // Reads the size from the file at localPath on every call; nothing is cached.
        return ExifUtils.getImageSize(localPath);
    }

    public String getDurationString() {
        return MediaUtils.formatDuration(duration);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadLpath() {
        return downloadLpath;
    }

    public void setDownloadLpath(String downloadLpath) {
        this.downloadLpath = downloadLpath;
    }

    /**
     * Fills width and height from the file at localPath, using image metadata for photos and the
     * media reader for videos; if the file is missing or the type is unknown, both keep their
     * previous values.
     */
    public void generateWidthAndHeight() {
        if (type == PhotoType.photo) {
            if (FileUtil.isExist(localPath)) {
                int[] arr = ExifUtils.getImageSize(localPath);
                width = arr[0];
                height = arr[1];
            }
        } else if (type == PhotoType.video) {
            if (FileUtil.isExist(localPath)) {
                int[] arr = MediaUtils.getVideoSize(ChainedApp.getAppContext(), localPath);
                width = arr[0];
                height = arr[1];
            }
        }
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTakePhotoProvince() {
        return takePhotoProvince;
    }

    public void setTakePhotoProvince(String takePhotoProvince) {
        this.takePhotoProvince = takePhotoProvince;
    }

    public String getTakePhotoCity() {
        return takePhotoCity;
    }

    public void setRemotethumb(int remotethumb) {
        this.remotethumb = remotethumb;
    }

    public void setTakePhotoCity(String takePhotoCity) {
        this.takePhotoCity = takePhotoCity;
    }

    public String getTakePhotoSubLocality() {
        return takePhotoSubLocality;
    }

    public void setTakePhotoSubLocality(String takePhotoSubLocality) {
        this.takePhotoSubLocality = takePhotoSubLocality;
    }

    public String getTakePhotoLocationDetail() {
        return takePhotoLocationDetail;
    }

    public void setTakePhotoLocationDetail(String takePhotoLocationDetail) {
        this.takePhotoLocationDetail = takePhotoLocationDetail;
    }

    public UploadState getUploadStatus() {
        // A positive pid forces completed whatever uploadStatus holds, e.g. pid 7 with
        // uploadStatus waiting reports completed.
        return pid > 0 ? UploadState.completed : uploadStatus;
    }


    /**
     * Keeps extend, type and noneThumb in step with the new name.
     */
    public void setName(String name) {
        this.name = name;
        this.extend = FileUtil.getFileExtension(name);
        if (FileClassification.getFileExtend(name) == FileClassification.VIDEO) {
            type = PhotoType.video;
        } else {
            type = PhotoType.photo;
        }
        checkNoneThumb();
    }

    private void checkNoneThumb() {
        // If getFileExtension yields mp4, the extension is in the set and noneThumb becomes false;
        // gif is not, so it becomes true.
        this.noneThumb = !noneThumbSet.contains(FileUtil.getFileExtension(name));
    }

    public boolean isNoneThumb() {
        return noneThumb;
    }

    public void setUploadStatus(UploadState uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public int getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(int encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getKey() {
        // Concatenates localPath and pid with no separator, e.g. "/a/b.jpg" and 12 give
        // "/a/b.jpg12".
        return localPath + pid;
    }

    public String getName() {
        return name;
    }

    public String getExtend() {
        return extend;
    }

    public String getSizeString() {
        return Formater.formatBytes(size);
    }

    public String getTakeTmString() {
        return TimeUtil.formatDate(takePhotoTm);
    }

    public String getPhotoDimensionString() {
        String dimension = "";
        int[] size = getPhotoDimension();

        // A null size array yields an empty string; otherwise width then height, e.g. {4000, 3000}
        // gives "4000x3000".
        if (size != null) {
            dimension = size[0] + "x" + size[1];
        }
        return dimension;
    }

    /**
     * Checks in order: syncStatus 1 gives finished; otherwise an updateStatus of began, uploading
     * or completed with a positive pid gives processing; everything else, including those states
     * with pid 0 or below, falls through to waiting.
     */
    String getBackupStateStr() {
        if (getSyncStatus() == 1) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_finished);
        } else if (getUpdateStatus() == UploadState.completed.ordinal() || getUpdateStatus() == UploadState.began.ordinal() || getUpdateStatus() == UploadState.uploading.ordinal()) {
            if (getPid() > 0) {
                return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_processing);
            }
        }
        return ChainedApp.getAppContext().getResources().getString(R.string.upload_waiting);
    }

    public String getUploadStateStr() {
        if (isUpload()) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_uploadCompletely);
        } else {
            return ChainedApp.getAppContext().getResources().getString(R.string.upload_waiting);
        }
    }

    /**
     * 判断是否已上传
     */
    public boolean isUpload() {
        // Needs both an updateStatus matching the began, uploading or completed ordinal and a
        // positive pid; either alone returns false.
        if (getUpdateStatus() == UploadState.completed.ordinal() || getUpdateStatus() == UploadState.began.ordinal() || getUpdateStatus() == UploadState.uploading.ordinal()) {
            if (getPid() > 0) {
                return true;
            }
        }
        return false;
    }


    public String getEncryptStatusStr() {
        if (getEncryptStatus() == 1) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_encrypted);
        } else {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_unencrypt);
        }
    }

    //备份至网盘
    public String getBackupDiskStatusStr() {
        // syncStatus 1 or 3 counts as finished here, while getiCloudStatusStr accepts 1 or 2;
        // other values go to isUpload for processing, then to not backed up.
        if (getSyncStatus() == 1 || getSyncStatus() == 3) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_finished);
        } else if (isUpload()) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_processing);
        } else {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_notbackup);
        }
    }

    //备份至iCloud
    public String getiCloudStatusStr() {
        // Same order as getBackupDiskStatusStr, but syncStatus 2 instead of 3 counts as finished.
        if (getSyncStatus() == 1 || getSyncStatus() == 2) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_finished);
        } else if (isUpload()) {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_processing);
        } else {
            return ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_notbackup);
        }
    }

    /**
     * bean转换
     */
    public AppModulePhotoInfo convertToPhotoInfo() {
        // Writes category as its ordinal and updateStatus into update_type; extend, downloadLpath,
        // width, height, coordinates, sub-locality, location detail, upload state and progress,
        // progress, creatorUid and noneThumb are not carried over.
        AppModulePhotoInfo appModulePhotoInfo = new AppModulePhotoInfo();
        appModulePhotoInfo.name = this.name;
        appModulePhotoInfo.pid = this.pid;
        appModulePhotoInfo.cluster = this.clusterId;
        appModulePhotoInfo.appuid = this.uid;
        appModulePhotoInfo.lpath = this.localPath;
        appModulePhotoInfo.create_tm = this.takePhotoTm;
        appModulePhotoInfo.type = category.ordinal();
        appModulePhotoInfo.duration = this.duration;
        appModulePhotoInfo.exist = exist;
        appModulePhotoInfo.size = this.size;
        appModulePhotoInfo.city = this.takePhotoCity;
        appModulePhotoInfo.province = this.takePhotoProvince;
        appModulePhotoInfo.md5 = this.md5;
        appModulePhotoInfo.fid = this.fid;
        appModulePhotoInfo.encrypt_status = this.encryptStatus;
        appModulePhotoInfo.update_type = this.updateStatus;
        appModulePhotoInfo.mtime = this.modificationTm;
        appModulePhotoInfo.sync_status = this.syncStatus;
        appModulePhotoInfo.aid = aid;
        appModulePhotoInfo.thumb = this.remotethumb;

        return appModulePhotoInfo;
    }

    public void updateByPhotoBean(PhotoBean photoBean) {
        // Assigns field by field from photoBean, sharing its String and enum references, so this
        // instance is refreshed in place and every holder of it sees the new data.
        this.name = photoBean.name;
        this.localPath = photoBean.localPath;
        this.type = photoBean.type;
        this.category = photoBean.category;
        this.takePhotoTm = photoBean.takePhotoTm;
        this.modificationTm = photoBean.modificationTm;
        this.duration = photoBean.duration;
        this.size = photoBean.size;
        this.md5 = photoBean.md5;
        this.downloadLpath = photoBean.downloadLpath;
        this.fid = photoBean.fid;
        this.pid = photoBean.pid;
        this.clusterId = photoBean.clusterId;
        this.aid = photoBean.aid;
        this.progress = photoBean.progress;
        this.uid = photoBean.uid;
        this.takePhotoProvince = photoBean.takePhotoProvince;
        this.takePhotoCity = photoBean.takePhotoCity;
        this.takePhotoSubLocality = photoBean.takePhotoSubLocality;
        this.takePhotoLocationDetail = photoBean.takePhotoLocationDetail;
        this.uploadStatus = photoBean.uploadStatus;
        this.uploadProgress = photoBean.uploadProgress;
        this.creatorUid = photoBean.creatorUid;
        this.encryptStatus = photoBean.encryptStatus;
        this.syncStatus = photoBean.syncStatus;
        this.updateStatus = photoBean.updateStatus;
        this.exist = photoBean.exist;
        this.height = photoBean.height;
        this.width = photoBean.width;
        this.latitude = photoBean.latitude;
        this.longitude = photoBean.longitude;
        this.remotethumb = photoBean.remotethumb;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof PhotoBean)) return false;
        PhotoBean p = (PhotoBean) obj;
        // Beans are equal only when both carry the same positive pid; with pid 0 or below, a bean
        // equals only itself.
        if (pid > 0 && p.getPid() == pid) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a positive pid folds its high and low 32 bits, e.g. pid 0x100000002
        // gives 3, while other beans use the identity hash. Changing pid while the bean sits in a
        // hashed collection moves its bucket.
        return pid > 0 ? (int) (pid ^ (pid >>> 32)) : System.identityHashCode(this);
    }

    public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
        // Passes localPath, not the downloadLpath fallback, together with the remote-thumbnail
        // flag.
        return new PhotoImageLoader.ReqPhotoParam(this.localPath, this.fid, this.name, this.size, isThumbExist(), this.md5);
    }
}
