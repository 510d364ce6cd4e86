/*
 * Carries the metadata of one platform file or directory parsed from a JSON object, and maps it
 * onto the app's FileBean or an image-loader request. parseJson fills every field except isShare,
 * which the caller sets separately; ShareDynamicBean.FilesEntity, for example, sets it to 1 after
 * parsing. isDir derives directory status from file_type, and both converters rely on it.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.library.utils.FileUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 保存平台文件的属性
 */
public class PathBean extends JsonDataBean implements Serializable {
    private String id;
    private String name;
    private String parent;
    private int file_type;
    private String linked_id;
    private long size;
    private long ctime;
    private long mtime;
    private String md5;
    private int sync_state;
    private int encrypt;
    private int state;
    private long ver;
    private long category;
    private String tags;
    /**
     * Not read from JSON; only setIsShare changes it, and convertToFileBean maps 1 to true and any
     * other value to false.
     */
    private int isShare;

    @Override
    public void parseJson(String json) {
        // Missing keys leave string fields empty and numeric fields zero, because the opt readers
        // return defaults instead of throwing.
        JSONObject jsonObject = getJsonObject(json);
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        parent = jsonObject.optString("parent");
        file_type = jsonObject.optInt("file_type");
        linked_id = jsonObject.optString("linked_id");
        size = jsonObject.optLong("size");
        ctime = jsonObject.optLong("ctime");
        mtime = jsonObject.optLong("mtime");
        md5 = jsonObject.optString("md5");
        sync_state = jsonObject.optInt("sync_state");
        encrypt = jsonObject.optInt("encrypt");
        state = jsonObject.optInt("state");
        ver = jsonObject.optLong("ver");
        // Read with optLong to match the long field, so a category beyond int range comes through
        // whole.
        category = jsonObject.optLong("category");
        tags = jsonObject.optString("tags");
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public int getFile_type() {
        return file_type;
    }

    public String getLinked_id() {
        return linked_id;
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

    public int getSync_state() {
        return sync_state;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getState() {
        return state;
    }

    public long getVer() {
        return ver;
    }

    public long getCategory() {
        return category;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Both file_type 2 and 4 count as directories; for example 4 gives true and 1 gives false.
     */
    public boolean isDir() {
        return  file_type==2||file_type==4;
    }

    /**
     * The directory flag in the request comes from isDir, next to id, md5, name and size.
     */
    public FileImageLoader.ReqFileImageParam getReqFileImageParam() {
        return new FileImageLoader.ReqFileImageParam(
                id,
                md5,
                name,
                "",
                isDir(),
                size
        );
    }

    public FileBean convertToFileBean(){
        FileBean fileBean=new FileBean(AppConfig.uid,AppConfig.clusterId);
        fileBean.setFid(id);
        fileBean.setParentFid(parent);
        fileBean.setName(name);
        // Collapses every directory kind to 2 and everything else to 1, so a file_type of 4
        // arrives on the FileBean as 2.
        fileBean.setFileType(isDir()?2:1);
        fileBean.setMd5(md5);
        fileBean.setcTime(ctime);
        fileBean.setmTime(mtime);
        fileBean.setSize(size);
        // The extension is taken from the name without checking isDir, so directories get one
        // computed too.
        fileBean.setExtend_name(FileUtil.getFileExtension(getName()));
        fileBean.setIsShare(isShare==1);

        return  fileBean;
    }
}
