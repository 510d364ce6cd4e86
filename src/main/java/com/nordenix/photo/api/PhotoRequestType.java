/*
 * Lists every photo-module request as an enum constant that carries its own request description.
 * Callers pick a request by name, and the request layer reads its settings through
 * IRequestDataEnum. Each constant builds one RequestSdkData when the enum is initialized. That
 * object holds a URI made of "photo" plus a path, and may also hold a bean class for the parsed
 * response, a cache flag and a retry count. The same before-controller, filter and parser types
 * serve all constants.
 */
package com.nordenix.photo.api;

import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.photo.bean.AlbumListBean;
import com.nordenix.photo.bean.AnalyzePicBean;
import com.nordenix.photo.bean.LocationAlbumListBean;
import com.nordenix.photo.bean.PhotoListBean;
import com.nordenix.photo.bean.ShareAlbumListBean;
import com.nordenix.photo.bean.ShareAlbumSettingBean;
import com.nordenix.photo.bean.ShareDynamicListBean;
import com.nordenix.photo.bean.SharePhotoListBean;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.photo.bean.UsbPathListBean;
import com.nordenix.photo.bean.UserAlbumsBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.sdk.RequestSdkData;

public enum PhotoRequestType implements IRequestDataEnum {

    /**
     * The three backup and analysis calls are the only entries given a timeout retry count, and
     * all set it to 600. The others keep whatever RequestSdkData uses by default.
     */
    SDK_BackupSuccess(new RequestSdkData()//补备份单个图片接口
            .setUri("photo", "photo/BackupSuccess")
            .setTimeout_retry_num(600)),

    SDK_MBackupSuccess(new RequestSdkData()//补备份多个图片接口
            .setUri("photo", "photo/MBackupSuccess")
            .setTimeout_retry_num(600)),

    SDK_AnalyzeLocalPics(new RequestSdkData()//批量本地图片备份
            .setUri("photo", "photo/AnalyzeLocalPics")
            .setBaseBeanClass(AnalyzePicBean.class)
            .setTimeout_retry_num(600)),

    /**
     * List reads that call setIsCache(true) are marked cacheable. The shared-photo list sets it to
     * false explicitly, and entries that never call setIsCache keep the default.
     */
    SDK_ListPhotos(new RequestSdkData()//照片时间轴
            .setUri("photo", "photo/ListPhotos")
            .setBaseBeanClass(PhotoListBean.class)
            .setIsCache(true)),

    SDK_ListSharePhotos(new RequestSdkData()//共享照片列表
            .setUri("photo", "photo/ListSharePhotos")
            .setBaseBeanClass(SharePhotoListBean.class)
            .setIsCache(false)),

    /**
     * Entries without setBaseBeanClass, like this one and most create, delete and rename calls,
     * declare no response bean class.
     */
    SDK_DelNoExistPhoto(new RequestSdkData()//根据库此检测固件中已经被删除的图片，然后更新数据库
            .setUri("photo", "lib/DelNoExistPhoto")),

    SDK_AlbumList(new RequestSdkData()//相册列表
            .setUri("photo", "album/AlbumList")
            .setBaseBeanClass(AlbumListBean.class)
            .setIsCache(true)),

    SDK_CreateAlbum(new RequestSdkData()//创建相册
            .setUri("photo", "album/CreateAlbum")),

    SDK_DeleteAlbum(new RequestSdkData()//删除相册
            .setUri("photo", "album/DeleteAlbum")),

    SDK_AddPhotosToAlbum(new RequestSdkData()//添加图片至相册
            .setUri("photo", "album/AddPhotosToAlbum")),

    SDK_UserAlbums(new RequestSdkData()//获取图片的置顶相册
            .setUri("photo", "album/UserAlbums")
            .setBaseBeanClass(UserAlbumsBean.class)),

    SDK_DelPhoto(new RequestSdkData()//删除图片
            .setUri("photo", "lib/DelPhoto")),

    SDK_DelPhotosFromAlbum(new RequestSdkData()//从相册中删除图片
            .setUri("photo", "album/DelPhotosFromAlbum")),

    SDK_Rename(new RequestSdkData()//重命名
            .setUri("photo", "album/Rename")),

    SDK_ChangeCover(new RequestSdkData()//更换封面
            .setUri("photo", "album/ChangeCover")),

    SDK_CreateGrowUpAlbum(new RequestSdkData()//创建成长相册
            .setUri("photo", "grow/CreateGrowUpAlbum")),

    SDK_RenamePerson(new RequestSdkData()//重命名人
            .setUri("photo", "grow/RenamePerson")),

    SDK_ChangeBirthday(new RequestSdkData()//修改生日
            .setUri("photo", "grow/ChangeBirthday")),

    SDK_ChangePerson(new RequestSdkData()//添加至至该人
            .setUri("photo", "grow/ChangePerson")),

    SDK_LocationList(new RequestSdkData()//地点相册列表
            .setUri("photo", "album/LocationList")
            .setBaseBeanClass(LocationAlbumListBean.class)),

    SDK_ShareAlbums(new RequestSdkData()//共享相册
            .setUri("photo", "album/ShareAlbums")
            .setBaseBeanClass(ShareAlbumListBean.class)
            .setIsCache(true)),

    SDK_AddShare(new RequestSdkData()//创建共相册
            .setUri("photo", "album/AddShare")),

    SDK_DelShare(new RequestSdkData()//删除共享相册
            .setUri("photo", "album/DelShare")),

    SDK_ShareDynamic(new RequestSdkData()//共享相册动态信息
            .setUri("photo", "album/ShareDynamic")
            .setBaseBeanClass(ShareDynamicListBean.class)
            .setIsCache(true)),

    SDK_SetPushState(new RequestSdkData()//设置共享相册推送状态
            .setUri("photo", "album/SetPushState")),

    SDK_ShareAlbumSetting(new RequestSdkData()//多用户共享相册设置
            .setUri("photo", "album/ShareAlbumSetting")
            .setBaseBeanClass(ShareAlbumSettingBean.class)
            .setIsCache(true)),

    SDK_StorageUsers(new RequestSdkData()//共享相册设置参与人列表
            .setUri("photo", "album/StorageUsers")
            .setBaseBeanClass(StorageUsersBean.class)
            .setIsCache(true)),
    /**
     * Paths are grouped by prefix: photo/, lib/, album/, grow/ and usb/. The first setUri argument
     * is always "photo".
     */
    SDK_UsbConnect(new RequestSdkData()//usb连接
            .setUri("photo", "usb/UsbConnect")),

    SDK_UsbPathList(new RequestSdkData()//usb照片列表
            .setUri("photo", "usb/UsbPathList")
            .setBaseBeanClass(UsbPathListBean.class)),

    SDK_UsbAddPhoto(new RequestSdkData()//usb添加照片
            .setUri("photo", "usb/UsbAddPhoto")),

    SDK_UsbAddProgress(new RequestSdkData()//usb添加照片进度
            .setUri("photo", "usb/UsbAddProgress")),

    SDK_Collect(new RequestSdkData()//精选
            .setUri("photo", "photo/Collect"));

    /**
     * One instance per constant, shared by every request of that type for the life of the process,
     * so changes made to it through getRequestData persist.
     */
    private BaseRequestData requestData;

    PhotoRequestType(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    /**
     * Returns the stored description itself, not a copy made here.
     */
    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // Creates a new RequestParamController on every call, unlike the filter below.
        return new RequestParamController();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        // The filter comes from getInstance, so every request of every constant receives whatever
        // object that method returns.
        return CommonRequestFilter.getInstance();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        // Creates a new parser on every call, as with the before-controller.
        return new CommonResponseParser();
    }

}
