/*
 * Routes one bus message to the section manager on the UI thread. Change and upload-state events
 * only refresh, add events insert, and remove or delete-from-library events remove. Messages
 * carrying photos must hold a list under newPhotoBeanList, and actions matching none of the five
 * events are ignored.
 */
package com.nordenix.photo.module;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.photo.api.PhotoEventType;

import java.util.List;

class PhotoMsgDispatchTask implements Runnable {
    final PhotoListObserver observer;
    final String action;
    final Msg msg;

    PhotoMsgDispatchTask(PhotoListObserver observer, String action, Msg msg) {
        this.observer = observer;
        this.action = action;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (PhotoEventType.photo_Change.toString().equals(action)) {
            List photos = (List) msg.getObject("newPhotoBeanList");
            Logger2.debug("============收到状态变更通知===change===" + action.toString() + "===" + photos.size());
            // updatePhotos ignores the list and only notifies with listChanged false; the list's
            // size is used here only for the log line.
            observer.module.sectionManager.updatePhotos(photos);
        } else if (PhotoEventType.photo_Add.toString().equals(action)) {
            List photos = (List) msg.getObject("newPhotoBeanList");
            Logger2.debug("============收到状态变更通知===add===" + action.toString() + "===" + photos.size());
            observer.module.sectionManager.addPhotos(photos);
        } else if (PhotoEventType.photo_Remove.toString().equals(action)) {
            List photos = (List) msg.getObject("newPhotoBeanList");
            Logger2.debug("============收到状态变更通知===remove===" + action.toString() + "===" + photos.size());
            observer.module.sectionManager.deletePhotos(photos);
        } else if (PhotoEventType.photo_AutoUploadStateChange.toString().equals(action)) {
            observer.module.sectionManager.notifyChange(false);
        } else if (action.equals(PhotoEventType.photo_deletePhotoFromLib.toString())) {
            Logger2.debug("============收到状态变更通知===remove===photo_deletePhotoFromLib");
            List photos = (List) msg.getObject("newPhotoBeanList");
            observer.module.sectionManager.deletePhotos(photos);
        }
    }
}
