/*
 * Runnable that broadcasts photo_deletePhotoFromAlbum with the removed photo list and the id of
 * the album reached through owner.parent.task, so any observer of that event learns which photos
 * left which album.
 */
package com.nordenix.photo.module;

import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;

import java.util.ArrayList;

// 删除相册中的照片
class AlbumDeletePhotoTask implements Runnable {
    final DeletePhotosBatchCallback owner;
    final ArrayList photoBeans;

    AlbumDeletePhotoTask(DeletePhotosBatchCallback owner, ArrayList parentBeans) {
        this.owner = owner;
        this.photoBeans = parentBeans;
    }

    @Override
    public void run() {
        Msg msg = new Msg();
        msg.putObject("newPhotoBeanList", photoBeans);// 告知删除了哪些照片
        msg.putInt("album_id", owner.parent.task.album.getId());// 告知所属哪个相册
        MsgMgr.getInstance().sendMessage(PhotoEventType.photo_deletePhotoFromAlbum.toString(), msg);
    }
}
