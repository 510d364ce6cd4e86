/*
 * Create-album response handler: a response with isOk set sends photo_createAlbumSuccess with no
 * payload, and a failed response sends nothing, so listeners hear only about successful creations.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

// 创建相册
class CreateAlbumCallBack implements IRequestSdkCallBack {
    final PhotoRepository module;

    CreateAlbumCallBack(PhotoRepository module) {
        this.module = module;
    }

    @Override
    public void callBack(ResponseSdk result) {
        if (result.isOk) {
            MsgMgr.getInstance().sendMessage(PhotoEventType.photo_createAlbumSuccess.toString(), (Msg) null);
        }
    }
}
