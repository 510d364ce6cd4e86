/*
 * Handles one batch of a photo delete. It collects the batch's storage ids and asks the server
 * synchronously to delete them. On success it drops the photos from the photo data manager,
 * deletes local copies in the background and broadcasts photo_deletePhotoFromLib. After the last
 * batch it posts the final response to the UI thread.
 */
package com.nordenix.photo.module;

import com.nordenix.ChainedApp;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.api.PhotoRequestType;
import com.nordenix.photo.module.core.PhotoCoreManager;
import com.nordenix.photo.module.core.data.bean.NewPhotoBean;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DeleteBatchCallback implements com.nordenix.util.BatchExecutor.BatchCallback {
    final DeleteBatchTask parent;

    DeleteBatchCallback(DeleteBatchTask par) {
        this.parent = par;
    }

    @Override
    public void onBatch(com.nordenix.util.BatchExecutor.BatchTask parentITask, int parent_offset, int parent_maxOffset, boolean parent_last) {
        ArrayList requestPhotos = new ArrayList();
        // The subList end is exclusive, so offsets 50 and 100 copy items 50 to 99. The copy is
        // what gets handed to the file task and the message.
        requestPhotos.addAll(parent.clickHandler.photos.subList(parent_offset, parent_maxOffset));
        List ids = new LinkedList();
        for (NewPhotoBean photo : (ArrayList<NewPhotoBean>) requestPhotos) {
            long photoId = photo.getStorageId();
            ids.add(photoId);
        }
        ResponseSdk result = parent.clickHandler.module.requestSync(PhotoRequestType.SDK_DelPhoto, parent.clickHandler.module.createParams("photo_ids", parent.clickHandler.module.wrapArray(ids.toArray())));
        // A failed batch is skipped without notice and later batches still run.
        if (result.isOk()) {
            PhotoCoreManager.getInstance().getPhotoDataManager().deletePhotos(requestPhotos);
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
