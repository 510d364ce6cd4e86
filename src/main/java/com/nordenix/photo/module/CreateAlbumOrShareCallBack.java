/*
 * Sends the same success-only notice as the plain create callback, but the isShare flag picks the
 * event: photo_createShareAlbumSuccess for shared albums and photo_createAlbumSuccess otherwise. A
 * failed response sends neither.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

class CreateAlbumOrShareCallBack implements IRequestSdkCallBack {
    final PhotoRepository module;
    /**
     * Fixed by the caller at construction, so one callback cannot switch events per response.
     */
    final boolean isShare;

    CreateAlbumOrShareCallBack(PhotoRepository module, boolean parentIsShare) {
        this.module = module;
        this.isShare = parentIsShare;
    }

    @Override
    public void callBack(ResponseSdk result) {
        if (result.isOk) {
            if (this.isShare) {
                MsgMgr.getInstance().sendMessage(PhotoEventType.photo_createShareAlbumSuccess.toString(), (Msg) null);
            } else {
                MsgMgr.getInstance().sendMessage(PhotoEventType.photo_createAlbumSuccess.toString(), (Msg) null);
            }
        }
    }
}
