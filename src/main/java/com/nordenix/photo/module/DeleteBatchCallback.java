/*
 * Handles one batch of a photo delete. It has the repository delete the batch's photos from the
 * box, synchronously. On success it deletes local copies in the background and broadcasts
 * photo_deletePhotoFromLib. After the last batch it posts the final response to the UI thread.
 */
package com.nordenix.photo.module;

import com.nordenix.ChainedApp;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.ArrayList;

class DeleteBatchCallback implements com.nordenix.util.BatchExecutor.BatchCallback {
    final DeleteBatchTask parent;

    DeleteBatchCallback(DeleteBatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void onBatch(com.nordenix.util.BatchExecutor.BatchTask parentITask, int parent_offset, int parent_maxOffset, boolean parent_last) {
        final ArrayList requestPhotos = new ArrayList();
        // The subList end is exclusive, so offsets 50 and 100 copy items 50 to 99. The copy is
        // what gets handed to the file task and the message.
        requestPhotos.addAll(parent.clickHandler.photos.subList(parent_offset, parent_maxOffset));
        ResponseSdk result = parent.clickHandler.module.respond(PhotoRequestType.SDK_DelPhoto, new Runnable() {
            @Override
            public void run() {
                parent.clickHandler.module.deletePhotos(requestPhotos);
            }
        });
        // A failed batch is skipped without notice and later batches still run.
        if (result.isOk()) {
            ThreadPool.create(new DeleteLocalFileTask(this, requestPhotos));
            Msg msg = new Msg();
            msg.putObject("newPhotoBeanList", requestPhotos);
            MsgMgr.getInstance().sendMessage(PhotoEventType.photo_deletePhotoFromLib.toString(), msg);
        }
        // Posted for the last batch whether or not it succeeded, so only that batch's result
        // reaches the listener.
        if (parent_last) {
            ChainedApp.postToMainThread(new DeleteSdkResultTask(this, result));
        }
    }
}
