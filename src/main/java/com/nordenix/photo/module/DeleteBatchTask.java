/*
 * First background step of a delete: it posts DeleteLibCompleteTask to the UI thread, then splits
 * the photo count into batches of 50 handled by DeleteBatchCallback.
 */
package com.nordenix.photo.module;

import com.nordenix.ChainedApp;

class DeleteBatchTask implements Runnable {
    final DeleteClickListener clickHandler;

    DeleteBatchTask(DeleteClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    // 每批50张分批删除
    @Override
    public void run() {
        ChainedApp.postToMainThread(new DeleteLibCompleteTask(this));
        int myPhotosSize = clickHandler.photos.size();
        com.nordenix.util.BatchExecutor.execute(myPhotosSize, 50, new DeleteBatchCallback(this));
    }
}
