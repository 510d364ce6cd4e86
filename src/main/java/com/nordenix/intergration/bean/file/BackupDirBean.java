/*
 * Describes a backup directory: its BackupDirEnum category, id, path, and file and directory
 * counts, all set through the constructor rather than parsed.
 */
package com.nordenix.intergration.bean.file;

import com.nordenix.JsonDataBean;
import com.nordenix.newversion.core.FileManager;

public class BackupDirBean extends JsonDataBean {
    private FileManager.BackupDirEnum backupDirEnum;
    private long id;
    private String path;
    private int fileCount;
    private int dirCount;
    /**
     * The constructor does not take this flag, so it keeps the int default 0.
     */
    private int is_backup;

    public BackupDirBean(FileManager.BackupDirEnum backupDirEnum, long id, String path, int fileCount, int dirCount) {
        this.backupDirEnum = backupDirEnum;
        this.id = id;
        this.path = path;
        this.fileCount = fileCount;
        this.dirCount=dirCount;
    }
    /**
     * Parsing does nothing, so every value comes from the constructor and any JSON passed here is
     * ignored.
     */
    @Override
    public void parseJson(String jsonStr) {

    }
    public FileManager.BackupDirEnum getBackupDirEnum() {
        return backupDirEnum;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }

    public int getIs_backup() {
        return is_backup;
    }
}
