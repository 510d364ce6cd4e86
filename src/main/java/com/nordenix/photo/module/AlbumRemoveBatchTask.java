package com.nordenix.photo.module;

import com.nordenix.util.BatchExecutor;

// 每批50张分批移出相册
class AlbumRemoveBatchTask implements Runnable {
    final AlbumRemoveTask task;

    AlbumRemoveBatchTask(AlbumRemoveTask par) {
        this.task = par;
    }

    @Override
    public void run() {
        BatchExecutor.execute(task.photos.size(), 50, new DeletePhotosBatchCallback(this));
    }
}
