/*
 * Describes one entry parsed from JSON: its id, name, file_type code, parent, size, ctime and
 * mtime values, and md5. All values are filled only by parseJson; before that, strings are null
 * and numbers are 0.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SourcePathBean extends JsonDataBean {
    private String id;
    private String name;
    private int file_type;
    private String parent;
    private long size;
    private long ctime;
    private long mtime;
    private String md5;

    /**
     * Uses org.json's opt getters, so a missing key does not throw: strings become empty, and ints
     * and longs become 0.
     */
    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = this.getJsonObject(json);
        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        // Kept as the raw int code from the JSON, with no mapping applied.
        this.file_type = jsonObject.optInt("file_type");
        this.parent = jsonObject.optString("parent");
        this.size = jsonObject.optLong("size");
        this.ctime = jsonObject.optLong("ctime");
        this.mtime = jsonObject.optLong("mtime");
        this.md5 = jsonObject.optString("md5");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFile_type() {
        return file_type;
    }

    public String getParent() {
        return parent;
    }

    public long getSize() {
        return size;
    }

    public long getCtime() {
        return ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public String getMd5() {
        return md5;
    }
}
