/*
 * Result callback for createAlbum. On an ok response, it calls hideDelayed with 500 and
 * CreateAlbumSelectPhotoActivity$1$2$1$1, which finishes the activity. Otherwise it shows an error
 * through LoadingDialog, and the picker stays open.
 */
package com.nordenix.photo.ui.main.album.share;

import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;

class CreateAlbumSelectPhotoActivity$1$2$1 implements IRequestSdkCallBack {
    final CreateAlbumSelectPhotoActivity$1$2 parentListener;

    CreateAlbumSelectPhotoActivity$1$2$1(final CreateAlbumSelectPhotoActivity$1$2 parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void callBack(final ResponseSdk responseSdk) {
        if (responseSdk.isOk()) {
            LoadingDialog.dismissAfterThenCallback(500, new CreateAlbumSelectPhotoActivity$1$2$1$1(this));
        } else {
            LoadingDialog.showWithMessage(this.parentListener.parentListener.activity, "请求失败");
        }
    }
}
