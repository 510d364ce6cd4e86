/*
 * Click handler that starts a batched photo delete off the click thread through ThreadPool.
 */
package com.nordenix.photo.module;

import android.view.View;

import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.photo.ui.common.OnDeletePhotoListener;
import com.nordenix.request.ThreadPool;

import java.util.List;

// 点击删除按钮后在后台删除照片
public class DeleteClickListener implements View.OnClickListener {
    final PhotoRepository module;
    /**
     * Shared by reference with every later step; batches index into it by offset, so it must keep
     * its order and size until the last batch ends.
     */
    final List photos;
    final OnDeletePhotoListener listener;

    public DeleteClickListener(PhotoRepository module, List parentPhotos, OnDeletePhotoListener parentListener) {
        this.module = module;
        this.photos = parentPhotos;
        this.listener = parentListener;
    }

    @Override
    public void onClick(View v) {
        ThreadPool.create(new DeleteBatchTask(this));
    }
}
