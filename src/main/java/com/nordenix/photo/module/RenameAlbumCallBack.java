/*
 * Handles the rename response. On success it rebuilds an AlbumBean from the "album" string inside
 * the JSON result, has the repository re-sync its albums so the renamed one comes in, and sends
 * photo_renameAlbum with no message body. A failed response changes nothing.
 */
package com.nordenix.photo.module;

import android.util.Log;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;

import org.json.JSONException;
import org.json.JSONObject;

// 重命名相册
class RenameAlbumCallBack implements IRequestSdkCallBack {
    final PhotoRepository module;
    final int albumId;

    RenameAlbumCallBack(PhotoRepository module, int albumId) {
        this.module = module;
        this.albumId = albumId;
    }

    @Override
    public void callBack(ResponseSdk result) {
        if (result.isOk()) {
            String resultStr = result.getResult();
            AlbumBean albumBean = new AlbumBean();
            try {
                JSONObject Jsonalbum = new JSONObject(resultStr);
                String albumStr = Jsonalbum.optString("album");
                albumBean.parseJson(albumStr);
            } catch (JSONException e) {
                // The albums are re-synced below even when parsing threw.
                Log.d("...", e.getMessage());
            }
            module.syncAlbums(false);
            MsgMgr.getInstance().sendMessage(PhotoEventType.photo_renameAlbum.toString(), (Msg) null);
        }
    }
}
