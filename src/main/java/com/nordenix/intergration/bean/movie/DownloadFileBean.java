/*
 * Holds one file entry of a download task. The entry is either read from JSON or built from an id,
 * name and size, and it can produce a FileBean for the file module. parseJson fills the fields,
 * and convertToFileBean and isDir read them afterwards.
 */
package com.nordenix.intergration.bean.movie;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.utils.FileUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @info 下载任务中的文件结构
 */

public class DownloadFileBean extends JsonDataBean implements Serializable {

    private String id;
    private String name;
    private long size;
    private int file_type;

    public DownloadFileBean() {
        super();
    }

    public DownloadFileBean(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    /**
     * optString returns an empty string for a missing key, so TextUtils.isEmpty sends entries
     * without "fid" on to the "id" key. A missing size or file_type becomes 0.
     */
    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        //优先使用 fid，没有则使用 id
        this.id = jsonObject.optString("fid");
        if (TextUtils.isEmpty(id)) {
            this.id = jsonObject.optString("id");
        }
        this.name = jsonObject.optString("name");
        this.size = jsonObject.optLong("size");
        file_type = jsonObject.optInt("file_type");
    }

    /**
     * The FileBean takes AppConfig.uid and clusterId as they stand when this runs, and it always
     * gets file type 2 whatever file_type holds. The extension comes from the name, so "a.mkv"
     * gives the extension of "a.mkv".
     */
    public FileBean convertToFileBean() {
        FileBean fileBeanTrue = new FileBean(AppConfig.uid, AppConfig.clusterId);
        fileBeanTrue.setFid(id);
        fileBeanTrue.setName(name);
        fileBeanTrue.setFileType(2);
        fileBeanTrue.setSize(size);
        fileBeanTrue.setExtend_name(FileUtil.getFileExtension(getName()));
        return fileBeanTrue;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * A file_type of 2 or 4 counts as a folder. A bean built with the three-argument constructor
     * keeps file_type at 0, so isDir returns false for it.
     */
    public boolean isDir() {
        return file_type == 2 || file_type == 4;
    }
}
