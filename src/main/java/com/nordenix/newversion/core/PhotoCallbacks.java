/*
 * Declares the listener interfaces photo operations report through: one for loaded and removed
 * photo lists, and one for browser reset, errors, fetched photos and SDK photo info.
 */
package com.nordenix.newversion.core;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.util.List;

/**
 * 照片回调返回集合
 * 该类声明各种业务所需的回调方法接口，供业务类对象使用
 */
public interface PhotoCallbacks {

    interface PhotoListCallback {
        void onPhotosLoaded(List<PhotoBean> photos);

        void onPhotosRemoved(List<PhotoBean> photo);
    }

    interface PhotoBrowserCallback {
        void onReset();

        void onPhotoError(String err);

        void onPhotosFetched(List<PhotoBean> photos);

        void onPhotoInfosLoaded(List<AppModulePhotoInfo> photoInfos);
    }
}
