/*
 * Runnable run after a server-side album delete. It sends photo_serverDeletePhotoComplete carrying
 * the album bean, closes the loading dialog and then passes the server response to the task
 * listener's onDeleteFailed.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;

// 服务器删除完成
class AlbumServerDeleteTask implements Runnable {
    final DeletePhotosBatchCallback owner;
    final ResponseSdk response;

    AlbumServerDeleteTask(DeletePhotosBatchCallback owner, ResponseSdk parentReturn) {
        this.owner = owner;
        this.response = parentReturn;
    }

    @Override
    public void run() {
        Msg complete = new Msg();
        complete.putObject("albumBean", owner.parent.task.album);
        MsgMgr.getInstance().sendMessage(PhotoEventType.photo_serverDeletePhotoComplete.toString(), complete);
        // The dialog is dismissed before the listener call, so the listener runs with the dialog
        // already gone.
        LoadingDialog.dismiss();
        owner.parent.task.listener.onDeleteFailed(response);
    }
}
