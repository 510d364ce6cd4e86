/*
 * Toolbar menu handler for the done item. If no photos are selected, it shows a short toast.
 * Otherwise it builds a one-input dialog whose content callback focuses the field, with a cancel
 * button and a confirm button that creates the album from the list fetched here.
 */
package com.nordenix.photo.ui.main.album.share;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.R;
import com.nordenix.library.utils.MMToast;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.ui.CommonAlertDialog;

import java.util.List;

class CreateAlbumSelectPhotoActivity$1 implements Toolbar.OnMenuItemClickListener {
    final CreateAlbumSelectPhotoActivity activity;

    CreateAlbumSelectPhotoActivity$1(CreateAlbumSelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        List<PhotoBean> selectedPhotos = activity.adapter.getSelectedPhotos();
        if (selectedPhotos.size() == 0) {
            MMToast.showShort("请选择");
        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(activity, "共享主题", R.layout.common_one_input_dialog);
            dialog.setOnCreateViewListener(new CreateAlbumSelectPhotoActivity$1$1(this));
            dialog.addButtonNoListener("取消");
            dialog.addButton("确定", new CreateAlbumSelectPhotoActivity$1$2(this, dialog, selectedPhotos));
            dialog.show4();
        }
        // Returns false in both branches, which reports the click as not consumed.
        return false;
    }
}
