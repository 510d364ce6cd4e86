/*
 * UI step posted before any server request. Below 50 photos it removes them from the library list
 * and reports success at once; otherwise it shows the loading dialog that DeleteSdkResultTask
 * later closes.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.ui.LoadingDialog;

// 少于50张时直接通知删除，否则显示加载框
class DeleteLibCompleteTask implements Runnable {
    final DeleteBatchTask parent;

    DeleteLibCompleteTask(DeleteBatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // 50 matches the batch size in DeleteBatchTask, so this branch covers deletes that fit in
        // one batch.
        if (parent.clickHandler.photos.size() < 50) {
            Msg msg = new Msg();
            msg.putObject("newPhotoBeanList", parent.clickHandler.photos);
            MsgMgr.getInstance().sendMessage(PhotoEventType.photo_deletePhotoFromLib.toString(), msg);
            parent.clickHandler.listener.onDeleteSuccess();
        } else {
            LoadingDialog.showLoadingInAppContext();
        }
    }
}
