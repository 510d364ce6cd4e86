package com.nordenix.photo.module;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.util.BatchExecutor;

import java.util.ArrayList;

/**
 * Takes one batch of photos out of the album. A batch the box took out is announced on the UI
 * thread; after the last batch its answer goes to the listener there.
 */
class DeletePhotosBatchCallback implements BatchExecutor.BatchCallback {
    final AlbumRemoveBatchTask parent;

    DeletePhotosBatchCallback(AlbumRemoveBatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void onBatch(BatchExecutor.BatchTask task, int offset, int maxOffset, boolean last) {
        final ArrayList<PhotoBean> removed = new ArrayList<>(parent.task.photos.subList(offset, maxOffset));
        ResponseSdk result = parent.task.module.respond(PhotoRequestType.SDK_DelPhotosFromAlbum, new Runnable() {
            @Override
            public void run() {
                parent.task.module.removePhotosFromAlbum(parent.task.album.getId(), removed);
            }
        });
        if (result.isOk()) {
            ChainedApp.postToMainThread(new AlbumDeletePhotoTask(this, removed));
        }
        if (last) {
            ChainedApp.postToMainThread(new AlbumServerDeleteTask(this, result));
        }
    }
}
