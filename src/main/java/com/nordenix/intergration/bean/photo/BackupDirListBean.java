/*
 * Holds two lists of backup directory entries, one for apps and one for directories. Setters
 * replace a list with the caller's own list object, and the add methods append into whichever list
 * is current, including one handed in by a setter.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.intergration.bean.file.BackupDirBean;

import java.util.ArrayList;
import java.util.List;

public class BackupDirListBean {

    private List<BackupDirBean> appBackupList = new ArrayList<>();
    private List<BackupDirBean> dirBackupList = new ArrayList<>();

    public BackupDirListBean() {
    }

    public List<BackupDirBean> getAppBackupList() {
        return appBackupList;
    }

    public List<BackupDirBean> getDirBackupList() {
        return dirBackupList;
    }

    public void setAppBackupList(List<BackupDirBean> appBackupList) {
        this.appBackupList = appBackupList;
    }

    /**
     * Appends every given entry without filtering duplicates; dirBackupList's add behaves the
     * same.
     */
    public void addAppBackupList(List<BackupDirBean> appBackupList) {
        this.appBackupList.addAll(appBackupList);
    }

    public void setDirBackupList(List<BackupDirBean> dirBackupList) {
        this.dirBackupList = dirBackupList;
    }

    public void addDirBackupList(List<BackupDirBean> dirBackupList) {
        this.dirBackupList.addAll(dirBackupList);
    }
}
