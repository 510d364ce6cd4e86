/*
 * Owns one PhotoSectionManager and feeds it from the message bus. init creates the manager and
 * registers a single observer for five photo events; release clears the manager's listener and
 * unregisters the observer. getSectionManager returns null until init has run.
 */
package com.nordenix.photo.module;

import com.nordenix.FileStore;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;

public class PhotoListModule extends FileStore {

    /**
     * Package-private so PhotoMsgDispatchTask can reach it through the observer.
     */
    PhotoSectionManager sectionManager;

    private MsgMgr.IObserver observer = new PhotoListObserver(this);

    @Override
    public void init() {
        sectionManager = new PhotoSectionManager();
        MsgMgr.getInstance().addObserver(PhotoEventType.photo_Change.toString(), observer);
        MsgMgr.getInstance().addObserver(PhotoEventType.photo_Add.toString(), observer);
        MsgMgr.getInstance().addObserver(PhotoEventType.photo_Remove.toString(), observer);
        MsgMgr.getInstance().addObserver(PhotoEventType.photo_AutoUploadStateChange.toString(), observer);
        MsgMgr.getInstance().addObserver(PhotoEventType.photo_deletePhotoFromLib.toString(), observer);
    }

    @Override
    public void release() {
        sectionManager.clearListener();
        MsgMgr.getInstance().removeObserver(observer);
    }

    public PhotoSectionManager getSectionManager() {
        return sectionManager;
    }
}
