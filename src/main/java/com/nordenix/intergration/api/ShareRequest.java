/*
 * Catalogs share-related SDK endpoints across the file, film and photo modules as enum constants,
 * each holding a RequestSdkData built once when the class initializes. It follows the same pattern
 * as MovieDownloadRequest: getRequestData hands back the stored object. The default hooks are a
 * new RequestParamController and a new CommonResponseParser per call, plus the shared
 * CommonRequestFilter.
 */
package com.nordenix.intergration.api;

import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.intergration.bean.manager.GetShareFilesId;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.share.DirPathListBean;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.intergration.bean.share.ShareNewDynamicCountBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.sdk.RequestSdkData;

public enum ShareRequest implements IRequestDataEnum {
    /**
     * The two dynamic entries are the only ones here with a timeout retry count, set to 1; the
     * count query disables caching while the dynamic list enables it.
     */
    SDK_ShareNewDynamicCount(new RequestSdkData().setUri("file", "file/CountNewDynamic").setBaseBeanClass(ShareNewDynamicCountBean.class).setIsCache(false).setTimeout_retry_num(1)),
    SDK_ShareDynamic(new RequestSdkData().setUri("file", "file/ShareDynamic").setBaseBeanClass(ShareDynamicReqBean.class).setIsCache(true).setTimeout_retry_num(1)),
    /**
     * Uses the film module although it sits in this share enum; this and the remaining entries
     * keep RequestSdkData's cache and retry defaults.
     */
    SDK_FileCrumbs(new RequestSdkData().setUri("film", "films/Crumbs").setBaseBeanClass(DirPathListBean.class)),
    SDK_SharePhotos(new RequestSdkData().setUri("photo", "share/Info").setBaseBeanClass(SharePhotoInfoReqBean.class)),
    /**
     * No bean class is set for this entry.
     */
    SDK_DownloadYHWeb(new RequestSdkData().setUri("file", "file/DownloadYHWeb")),
    SDK_SetDirAlbum(new RequestSdkData().setUri("photo", "albums/SetDirAlbum").setBaseBeanClass(GetShareSignBean.class)),
    SDK_ShareFiles(new RequestSdkData().setUri("file", "file/ShareFiles").setBaseBeanClass(GetShareFilesId.class));


    /**
     * Stored once per constant and returned as is by getRequestData, so every user of the constant
     * shares this object.
     */
    private BaseRequestData requestData;

    ShareRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        return new RequestParamController();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        return CommonRequestFilter.getInstance();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        return new CommonResponseParser();
    }

}
