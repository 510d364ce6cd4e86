/*
 * Turns an album-list push into the photo pages' update-album message, sent through the app's
 * message manager.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：相册列表有变化，照片页重新同步相册。
 */
public class AlbumChangePush extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        // delaySeconds plays no part; the message is the event constant's toString.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_UpdateAlbum.toString());
    }
}
