package com.nordenix.intergration.bean.photo;

import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;

import java.io.Serializable;

/**
 * One phone photo of the auto-backup queue, as the screens show it. The upload states read the
 * same SINGLETASKSTATUS_* values as FileBean's.
 */
public class PhotoBackupInfoBean implements Serializable {

    private String name;
    private String lpath;
    private String fid;
    private long size;
    private String parent_name = "";
    private int upload_status;
    private int upload_progress;
    private long upload_oper_time;

    public PhotoBackupInfoBean(PhotoAutoBackupInfo info) {
        this.name = info.name;
        this.lpath = info.lpath;
        this.fid = info.fid;
        this.size = info.size;
        this.upload_status = info.upload_status;
        this.upload_progress = info.upload_progress;
        this.upload_oper_time = info.upload_oper_time;
    }

    /**
     * Takes the other bean's upload state, for a progress report on the same local file.
     */
    public void updateFromPhotoBackupInfoBean(PhotoBackupInfoBean bean) {
        this.fid = bean.fid;
        this.size = bean.size;
        this.upload_status = bean.upload_status;
        this.upload_progress = bean.upload_progress;
        this.upload_oper_time = bean.upload_oper_time;
    }

    public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
        return new PhotoImageLoader.ReqPhotoParam(lpath, fid, true);
    }

    public String getName() {
        return name;
    }

    public String getLpath() {
        return lpath;
    }

    public long getSize() {
        return size;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public int getUpload_progress() {
        return upload_progress;
    }

    public long getUpload_oper_time() {
        return upload_oper_time;
    }

    public boolean isUploading() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING
                || upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN;
    }

    public boolean isUploadNoWifiWaiting() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKNOWIFI;
    }

    public boolean isUploadQueueing() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING;
    }

    public boolean isUploadFailed() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
    }

    public boolean isUploadPause() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING;
    }

    public boolean isUploadComplete() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
    }
}
