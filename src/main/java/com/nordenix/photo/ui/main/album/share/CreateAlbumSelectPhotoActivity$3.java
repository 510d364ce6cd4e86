/*
 * Selection listener that keeps the toolbar title in step with the adapter's selection count. A
 * count of 3 shows "已选 3 张", and 0 restores the initial "请选择照片" title; mode changes are ignored.
 */
package com.nordenix.photo.ui.main.album.share;

import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;

class CreateAlbumSelectPhotoActivity$3 implements OnSelectChangeListener {
    final CreateAlbumSelectPhotoActivity activity;

    CreateAlbumSelectPhotoActivity$3(CreateAlbumSelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectModeChanged(boolean selected) {

    }

    @Override
    public void onItemSelected(int count) {
        if (count > 0) {
            activity.setTitle("已选 " + count + " 张");
        } else {
            activity.setTitle("请选择照片");
        }
    }
}
