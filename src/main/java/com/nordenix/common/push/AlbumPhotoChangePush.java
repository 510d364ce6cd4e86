/*
 * Turns an album-photo push into the photo pages' sync-album-photo message, sent through the app's
 * message manager.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：相册中的照片有变化。
 */
public class AlbumPhotoChangePush extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        // delaySeconds is ignored; the message is the event constant's toString.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_SyncAlbumPhoto.toString());
    }
}
