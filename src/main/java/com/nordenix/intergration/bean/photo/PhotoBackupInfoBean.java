package com.nordenix.intergration.bean.photo;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;

/**
 * One phone photo of the auto-backup queue, as the screens show it: a FileBean whose local path is
 * the phone's photo, with FileBean's upload states.
 */
public class PhotoBackupInfoBean extends FileBean {

    public PhotoBackupInfoBean(PhotoAutoBackupInfo info) {
        setName(info.name);
        setLocalPath(info.lpath);
        setFid(info.fid);
        setSize(info.size);
        setParent_name("");
        setUpload_status(info.upload_status);
        setUpload_progress(info.upload_progress);
        setUpload_oper_time(info.upload_oper_time);
    }

    /**
     * Takes the other bean's upload state, for a progress report on the same local file.
     */
    public void updateFromPhotoBackupInfoBean(PhotoBackupInfoBean bean) {
        setFid(bean.getFid());
        setSize(bean.getSize());
        setUpload_status(bean.getUpload_status());
        setUpload_progress(bean.getUpload_progress());
        setUpload_oper_time(bean.getUpload_oper_time());
    }

    public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
        return new PhotoImageLoader.ReqPhotoParam(getLocalPath(), getFid(), true);
    }

    public String getLpath() {
        return getLocalPath();
    }
}
