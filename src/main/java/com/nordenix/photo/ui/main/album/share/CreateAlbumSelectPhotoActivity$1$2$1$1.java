/*
 * A delayed task run after an album is created; it reaches the activity through three
 * parentListener links and finishes it, which closes the photo picker.
 */
package com.nordenix.photo.ui.main.album.share;

import com.nordenix.util.DelayUtil;

class CreateAlbumSelectPhotoActivity$1$2$1$1 implements DelayUtil.SuccessCallback {
    final CreateAlbumSelectPhotoActivity$1$2$1 parentListener;

    CreateAlbumSelectPhotoActivity$1$2$1$1(final CreateAlbumSelectPhotoActivity$1$2$1 parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onSuccess() {
        this.parentListener.parentListener.parentListener.activity.finish();
    }
}
