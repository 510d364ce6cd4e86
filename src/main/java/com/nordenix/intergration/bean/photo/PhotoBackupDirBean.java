/*
 * Represents one folder of local photos, holding its cover image, photo count, display name, and
 * whether it is chosen for backup. The four-argument constructor derives the folder path from the
 * parent of the cover image and the folder type from the cover path. Only id, name and path go
 * into the database row built by toContentValues.
 */
package com.nordenix.intergration.bean.photo;

import android.content.ContentValues;

import com.nordenix.JsonDataBean;
import com.nordenix.db.InsertQuery;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.library.utils.FileUtil;

public class PhotoBackupDirBean extends JsonDataBean implements InsertQuery.Insertable {
    private long id;

    private String coverPath;
    private int photoCount;
    private String path;
    /**
     * Starts as an empty string, so toContentValues stores an empty string instead of null unless
     * setName is given null.
     */
    private String name = "";

    /**
     * Stored as an int: isBackup treats only 1 as true, and setBackup writes 1 or 0.
     */
    private int is_backup;
    private boolean isVirtual;// 是否为虚拟文件夹，默认为物理文件夹

    private PhotoRepository.PhotoFolderType photoBackupDirEnum;

    /**
     * Leaves path, coverPath and the folder type null. The class has no setter for path or the
     * folder type.
     */
    public PhotoBackupDirBean() {

    }

    /**
     * lastDir becomes the display name. Path and folder type come from the cover given here and do
     * not follow later calls to setCoverPath.
     */
    public PhotoBackupDirBean(long id, String coverPath, String lastDir, int photoCount) {
        this.id = id;
        this.coverPath = coverPath;
        this.photoCount = photoCount;
        this.name = lastDir;
        this.path = FileUtil.getParentPath(coverPath);
        this.photoBackupDirEnum = PhotoRepository.PhotoFolderType.findEnumByFilePath(coverPath);
    }

    @Override
    public void parseJson(String json) {

    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public boolean isBackup() {
        return is_backup == 1 ? true : false;
    }

    public void setBackup(boolean backup) {
        is_backup = backup ? 1 : 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public long getId() {
        return id;
    }

    /**
     * The keys act as column names for the insert; coverPath, photoCount, the backup flag and the
     * virtual flag are not part of the row.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("path", path);
        return cv;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public PhotoRepository.PhotoFolderType getPhotoBackupDirEnum() {
        return photoBackupDirEnum;
    }
}
