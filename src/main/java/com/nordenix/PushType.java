/*
 * Lookup table for server push messages: each constant pairs the URI string a push arrives with
 * and the model class its payload parses into. findPushEnum turns an incoming URI into its
 * constant, and getModelCls then gives the class to build. One constant, NET_CHANGE_NOTIFY,
 * carries no model, so callers must allow for a null class.
 */
package com.nordenix;

import com.nordenix.common.push.AlbumChangePush;
import com.nordenix.common.push.AlbumPhotoChangePush;
import com.nordenix.common.push.FileChange;
import com.nordenix.common.push.FileMarkChange;
import com.nordenix.common.push.FilmChange;
import com.nordenix.common.push.PhotoLibChange;
import com.nordenix.common.push.UnreadPush;
import com.nordenix.intergration.push.ClusterBindReplyPush;
import com.nordenix.intergration.push.ClusterBindRequestPush;
import com.nordenix.intergration.push.ClusterJoinReplyPush;
import com.nordenix.intergration.push.ClusterJoinRequestPush;
import com.nordenix.intergration.push.DiskChangePush;
import com.nordenix.intergration.push.DynamicChangePush;
import com.nordenix.intergration.push.ReleaseDevNotifyPush;
import com.nordenix.intergration.push.StorageCheckNotifyPush;
import com.nordenix.intergration.push.UndoListChangePush;
import com.nordenix.intergration.push.UsbContent;
import com.nordenix.request.sdk.BaseModel;

/**
 * findPushEnum scans in this declaration order; all the URIs below are distinct, so the order
 * never changes which constant matches.
 */
public enum PushType {
    /**
     * 文件夹列表有变化
     */
    ALBUM_CHANGE("album/Change", AlbumChangePush.class),
    /**
     * 文件夹中照片的列表有变化
     */
    ALBUM_PHOTO_CHANGE("album/PhotoChange", AlbumPhotoChangePush.class),
    /**
     * 动态内容有变化
     */
    DYNAMIC_CHANGE("album/DynamicChange", DynamicChangePush.class),
    /**
     * 文件夹刷新
     */
    FILE_CHANGE("file/FileChange",FileChange.class),
    /**
     * 文件标记有变化
     */
    FILE_MARK_CHANGE("file/FileMarkChange",FileMarkChange.class),

    /**
     * 影视库有变化
     */
    FILM_CHANGE("film/Change",FilmChange.class),
    /**
     * 硬盘状态改变
     */
    DISK_CHANGE("file/DiskChange", DiskChangePush.class),
    /**
     * 硬盘检查通知
     */
    STORAGE_CHECK_NOTIFY("cluster/StorageCheckNotify", StorageCheckNotifyPush.class),
    /**
     * 蜂窝网络变化，无数据模型
     */
    NET_CHANGE_NOTIFY("storage/NetChangeNotify", null),
    /**
     * 释放设备状态改变
     */
    RELEASE_DEV_NOTIFY("cluster/ReleaseDevNotify", ReleaseDevNotifyPush.class),
    /**
     * 设备被绑定请求应答
     */
    CLUSTER_BIND_REPLY("cluster/BindReply", ClusterBindReplyPush.class),
    /**
     * 申请加入集群应答
     */
    CLUSTER_JOIN_REPLY("cluster/JoinReply", ClusterJoinReplyPush.class),
    /**
     * 申请加入集群的PUSH
     */
    CLUSTER_JOIN_REQUEST("cluster/JoinRequest", ClusterJoinRequestPush.class),
    /**
     * 已绑定设备绑定请求
     */
    CLUSTER_BIND_REQUEST("cluster/BindRequest", ClusterBindRequestPush.class),
    /**
     * 未读数变动
     */
    COMMON_UNREAD("common/Unread",UnreadPush.class),
    /**
     * 未处理列表变化
     */
    UNDO_LIST_CHANGE("user/undo_list_change", UndoListChangePush.class),
    /**
     * usb连接变化
     */
    USB_CONNECT("/photo/UsbConnect", UsbContent.class),
    /**
     * 照片库变化
     */
    PHOTO_LIB_CHANGE("lib/PhotoLibChange",PhotoLibChange.class)
    ;

    /**
     * Matched exactly and case-sensitively against incoming push URIs, so the leading slash in
     * USB_CONNECT's value must be present too.
     */
    private String uri;
    /**
     * Null for NET_CHANGE_NOTIFY; otherwise a BaseModel subclass.
     */
    private Class<? extends BaseModel> modelCls;


    PushType(String uri, Class<? extends BaseModel> modelCls) {
        this.uri = uri;
        this.modelCls = modelCls;
    }

    public String getUri() {
        return uri;
    }

    public Class<? extends BaseModel> getModelCls() {
        return modelCls;
    }

    /**
     * Returns the first exact match, e.g. "album/Change" gives ALBUM_CHANGE; "album/change", an
     * unknown uri or a null uri gives null.
     */
    public static PushType findPushEnum(String uri) {
        for (PushType type : PushType.values()) {
            if (type.getUri().equals(uri)) {
                return type;
            }
        }
        return null;
    }


}
