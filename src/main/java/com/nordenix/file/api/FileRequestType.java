/*
 * Lists the file module's SDK requests. Each constant holds a RequestSdkData with the "file"
 * service and a path, and supplies the before-controller, filter and response parser that the
 * request layer uses by default.
 */
package com.nordenix.file.api;

import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.file.bean.AppRootListBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.sdk.RequestSdkData;

/**
 * 文件接口类型
 */
public enum FileRequestType implements IRequestDataEnum {

    /**
     * Only ListDir and ListAppRoot set a bean class, so their responses parse into FileListBean
     * and AppRootListBean; the other entries set none.
     */
    SDK_ListDir(new RequestSdkData().setUri("file", "file/ListDir").setBaseBeanClass(FileListBean.class)),
    SDK_ListShareDir(new RequestSdkData().setUri("file", "file/ListShareDir")),
    SDK_ListAppRoot(new RequestSdkData().setUri("file", "file/ListAppRoot").setBaseBeanClass(AppRootListBean.class)),
    SDK_NotifyAddFile(new RequestSdkData().setUri("file", "notify/AddFile")),
    SDK_NotifyUpdateFile(new RequestSdkData().setUri("file", "notify/UpdateFile")),
    SDK_NotifyCopyFile(new RequestSdkData().setUri("file", "notify/CopyFile")),
    SDK_NotifyMoveFile(new RequestSdkData().setUri("file", "notify/MoveFile")),
    SDK_NotifyDeleteFiles(new RequestSdkData().setUri("file", "notify/DeleteFiles")),

    ;

    /**
     * Each constant's configuration is built once when the enum loads, and getRequestData hands
     * out that same object every time.
     */
    FileRequestType(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    // 数据请求的具体配置
    private BaseRequestData requestData;


    @Override
    public BaseRequestData getRequestData() {
        return this.requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // A new controller and parser are made on every call, while the filter comes from the
        // CommonRequestFilter singleton.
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
