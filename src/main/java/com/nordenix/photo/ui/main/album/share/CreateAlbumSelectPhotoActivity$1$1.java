/*
 * Content callback for the naming dialog: it finds the text field, sets its hint and posts
 * CreateAlbumSelectPhotoActivity$1$1$1 through DelayUtil with a delay of 50. This moves the
 * focus change and the keyboard request until after this callback returns.
 */
package com.nordenix.photo.ui.main.album.share;

import android.view.View;
import android.widget.EditText;

import com.nordenix.R;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.util.DelayUtil;

class CreateAlbumSelectPhotoActivity$1$1 implements BaseDialogFragmentPanel.OnCreateView {
    final CreateAlbumSelectPhotoActivity$1 parentListener;

    CreateAlbumSelectPhotoActivity$1$1(final CreateAlbumSelectPhotoActivity$1 parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onCreateViewOk(final View view) {
        final EditText editText = (EditText) view.findViewById(R.id.text);
        editText.setHint("请输入");
        DelayUtil.postDelayed(new CreateAlbumSelectPhotoActivity$1$1$1(this, editText), 50);
    }
}
