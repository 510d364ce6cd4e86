/*
 * Holds one directory path entry, its fid and name, parsed from a JSON object. It can be turned
 * into a FileBean for the current user and cluster read from AppConfig.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.utils.FileUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 目录路径
 */
public class DirPathBean extends JsonDataBean implements Serializable{
    private String fid;
    private String name;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        // optString gives an empty string rather than null when a key is missing.
        fid=jsonObject.optString("fid");
        name=jsonObject.optString("name");
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public FileBean convertToFileBean(){
        FileBean fileBean=new FileBean(AppConfig.uid,AppConfig.clusterId);
        fileBean.setFid(fid);
        fileBean.setName(name);
        // Type 2 is set unconditionally, which is one of the values PathBean.isDir treats as a
        // directory.
        fileBean.setFileType(2);
        fileBean.setExtend_name(FileUtil.getFileExtension(getName()));
        return  fileBean;
    }
}
