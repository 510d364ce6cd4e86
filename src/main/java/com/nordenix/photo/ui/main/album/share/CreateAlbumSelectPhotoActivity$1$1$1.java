/*
 * A delayed task that makes the album-name field focusable by touch, focuses it and asks the input
 * method manager to show the soft keyboard for it. It runs shortly after the dialog content is
 * created.
 */
package com.nordenix.photo.ui.main.album.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nordenix.util.DelayUtil;

class CreateAlbumSelectPhotoActivity$1$1$1 implements DelayUtil.SuccessCallback {
    final CreateAlbumSelectPhotoActivity$1$1 parentListener;
    final EditText editText;

    CreateAlbumSelectPhotoActivity$1$1$1(final CreateAlbumSelectPhotoActivity$1$1 parentListener, final EditText editText) {
        this.parentListener = parentListener;
        this.editText = editText;
    }

    @Override
    public void onSuccess() {
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        ((InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
    }
}
