/*
 * Confirm-button handler for the naming dialog: it reads the typed name, dismisses the dialog and
 * shows a loading dialog. It then asks the album module to create an album from the selected
 * photos with the flag true, and the result goes to CreateAlbumSelectPhotoActivity$1$2$1.
 */
package com.nordenix.photo.ui.main.album.share;

import android.view.View;
import android.widget.EditText;

import com.nordenix.R;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

class CreateAlbumSelectPhotoActivity$1$2 implements View.OnClickListener {
    final CreateAlbumSelectPhotoActivity$1 parentListener;
    final CommonAlertDialog dialog;
    final List selectedPhotos;

    CreateAlbumSelectPhotoActivity$1$2(CreateAlbumSelectPhotoActivity$1 parentListener, CommonAlertDialog dialog, List selectedPhotos) {
        this.parentListener = parentListener;
        this.dialog = dialog;
        this.selectedPhotos = selectedPhotos;
    }

    @Override
    public void onClick(View v) {
        // Read before dismiss; nothing here checks the text, so an empty name goes to createAlbum
        // as it is.
        String albumName = ((EditText) dialog.getCustomView().findViewById(R.id.text)).getText().toString();
        dialog.dismiss();
        LoadingDialog.showLoading(parentListener.activity);
        CoreRegistry.getCurrent().getPhotoRepository().createAlbum(albumName, selectedPhotos, true, new CreateAlbumSelectPhotoActivity$1$2$1(this));
    }
}
