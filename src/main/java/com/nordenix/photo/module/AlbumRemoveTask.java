package com.nordenix.photo.module;

import android.view.View;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.ui.common.OnDeletePhotoListener;
import com.nordenix.request.ThreadPool;

import java.util.List;

// 点击移除按钮后在后台把照片移出相册
public class AlbumRemoveTask implements View.OnClickListener {
    final PhotoRepository module;
    final AlbumBean album;
    /**
     * Batches index into it by offset, so it must keep its order and size until the last batch
     * ends.
     */
    final List<PhotoBean> photos;
    final OnDeletePhotoListener listener;

    public AlbumRemoveTask(PhotoRepository module, AlbumBean album, List<PhotoBean> photos, OnDeletePhotoListener listener) {
        this.module = module;
        this.album = album;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ThreadPool.create(new AlbumRemoveBatchTask(this));
    }
}
