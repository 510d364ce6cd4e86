/*
 * Thin request wrapper over FileStore for photo backup. It offers one synchronous call that sends
 * local picture descriptions with a device label, and two asynchronous calls that report backed-up
 * photos singly or as an id list. init and release have nothing to set up.
 */
package com.nordenix.photo.module;

import com.nordenix.FileStore;
import com.nordenix.library.utils.DeviceUtil;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.photo.bean.LocalPicBean;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.ArrayList;
import java.util.List;

public class PhotoRequestModule extends FileStore {

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    public ResponseSdk analyzeLocalPics(List<LocalPicBean.RequestBean> list) {
        // device_name is the manufacturer name followed by a fixed suffix.
        return requestSync(PhotoRequestType.SDK_AnalyzeLocalPics, createParams("list", list)
                .add("device_name", DeviceUtil.getManufacturer() + "手机"));
    }

    public void backupSuccess(long id, IRequestSdkCallBack callBack) {
        requestAsync(PhotoRequestType.SDK_BackupSuccess, createParams("id",id), null, callBack);
    }

    public void mBackupSuccess(ArrayList<Long> ids, IRequestSdkCallBack callBack){
        // The ids are wrapped into an array for the request, and a NoopCallBack fills the slot
        // where backupSuccess passes null.
        requestAsync(PhotoRequestType.SDK_MBackupSuccess, createParams("ids",wrapArray(ids.toArray())), new NoopCallBack(this), callBack);
    }
}
