/*
 * Forwards this push as an app-wide message: send posts the PhotoEvent photo_SyncAlbumPhoto name
 * through the MsgMgr singleton to its observers.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：照片库有变化，照片页重新同步。
 */
public class PhotoLibChange extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_SyncAlbumPhoto.toString());
    }
}
