/*
 * Turns the album removal into batch calls: BatchExecutor steps through the task's photo count in
 * batches of 50, calling back for each.
 */
package com.nordenix.photo.module;

import com.nordenix.util.BatchExecutor;

// 每批50张分批移出相册
class AlbumRemoveBatchTask implements Runnable {
    final AlbumRemoveTask task;

    AlbumRemoveBatchTask(AlbumRemoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        BatchExecutor.execute(task.photos.size(), 50, new DeletePhotosBatchCallback(this));
    }
}
