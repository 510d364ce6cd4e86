/*
 * Parses a JSON body holding a total count and a list of entries. Each entry is parsed into the
 * nested bean, which exposes its id, name, type, size, progress, error message and target path.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageBackupListBean extends JsonDataBean {

    private int total;
    private List<StorageBackupBean> list;

    @Override
    public void parseJson(String body) {
        JSONObject jsonObject = getJsonObject(body);
        // optInt yields 0 when total is missing or not numeric.
        this.total = jsonObject.optInt("total");
        // The list field is read with optString, so the array arrives as its JSON text and goes
        // through getJsonArray before its elements are handed to getBaseDataList with the nested
        // class.
        JSONArray jsonArray = getJsonArray(jsonObject.optString("list"));
        list = getBaseDataList(jsonArray, StorageBackupBean.class);
    }

    public int getTotal() {
        return total;
    }

    public List<StorageBackupBean> getList() {
        return list;
    }

    public static class StorageBackupBean extends JsonDataBean {
        private String fid;
        private String name;
        private int file_type;
        private long size;
        private int progress;
        private String error_msg;
        private String target_path;

        @Override
        public void parseJson(String body) {
            JSONObject jsonObject = getJsonObject(body);
            this.fid = jsonObject.optString("fid");
            this.name = jsonObject.optString("name");
            this.file_type = jsonObject.optInt("file_type");
            this.size = jsonObject.optLong("size");
            this.progress = jsonObject.optInt("progress");
            this.error_msg = jsonObject.optString("error_msg");
            this.target_path = jsonObject.optString("target_path");
        }

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public int getFile_type() {
            return file_type;
        }

        public long getSize() {
            return size;
        }

        public int getProgress() {
            return progress;
        }

        public String getError_msg() {
            return error_msg;
        }

        public String getTarget_path() {
            return target_path;
        }

        public boolean isDir() {
            // Counts as a directory when file_type is 2 or 4; any other value, including the 0
            // that optInt gives for a missing field, is treated as a file.
            return file_type == 2 || file_type == 4;
        }
    }
}
