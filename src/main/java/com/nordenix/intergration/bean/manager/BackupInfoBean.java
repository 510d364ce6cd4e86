/*
 * Parses a backup status object into two int codes plus three nested parts: a location, a progress
 * count and a list of backup paths. Each nested part is created fresh on every parse and given its
 * own JSON text taken with optString, so every getter returns a non-null part after parseJson.
 * Progress and Location are inner classes tied to the enclosing bean, and all of them are
 * Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;

import org.json.JSONObject;

public class BackupInfoBean extends JsonDataBean implements Serializable {

    private int status;
    private int location_status;
    private Location location;
    private Progress progress;
    private BackupPathListBean backupPathListBean;


    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // Both codes fall back to 0 when their keys are absent.
        this.status = object.optInt("status");
        this.location_status = object.optInt("location_status");
        location = new Location();
        location.parseJson(object.optString("location"));

        progress = new Progress();
        progress.parseJson(object.optString("progress"));

        backupPathListBean = new BackupPathListBean();
        // backup_paths must be array text, since BackupPathListBean parses its input with
        // getJsonArray.
        backupPathListBean.parseJson(object.optString("backup_paths"));
    }

    public int getStatus() {
        return status;
    }

    public int getLocation_status() {
        return location_status;
    }

    public Location getLocation() {
        return location;
    }

    public Progress getProgress() {
        return progress;
    }

    public BackupPathListBean getBackupPathListBean() {
        return backupPathListBean;
    }

    /**
     * finished and total are longs and both default to 0, so a caller dividing finished by total
     * must check for a zero total first.
     */
    public class Progress extends JsonDataBean implements Serializable {

        private long finished;
        private long total;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            finished = object.optLong("finished");
            total = object.optLong("total");
        }


        public long getFinished() {
            return finished;
        }

        public long getTotal() {
            return total;
        }
    }

    /**
     * Backup location as a disk id and a path, each an empty string when absent.
     */
    public class Location extends JsonDataBean implements Serializable {

        private String disk_id;
        private String path;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            disk_id = object.optString("disk_id");
            path = object.optString("path");
        }


        public String getDisk_id() {
            return disk_id;
        }

        public String getPath() {
            return path;
        }
    }


}
