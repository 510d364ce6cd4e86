/*
 * Sends photo_createAlbumSuccess without a payload when the response's isOk flag is set; nothing
 * is sent for a failed response.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

// 创建相册成功后发送通知
class CreateAlbumResultCallBack implements IRequestSdkCallBack {
    final PhotoRepository module;

    CreateAlbumResultCallBack(PhotoRepository module) {
        this.module = module;
    }

    @Override
    public void callBack(ResponseSdk result) {
        if (result.isOk) {
            MsgMgr.getInstance().sendMessage(PhotoEventType.photo_createAlbumSuccess.toString(), (Msg) null);
        }
    }
}
