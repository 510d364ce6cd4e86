/*
 * Bus observer that does no work itself: each message is wrapped in a PhotoMsgDispatchTask and
 * posted to the UI thread, so section updates happen there.
 */
package com.nordenix.photo.module;

import com.nordenix.ChainedApp;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

class PhotoListObserver implements MsgMgr.IObserver {
    final PhotoListModule module;

    PhotoListObserver(PhotoListModule module) {
        this.module = module;
    }

    @Override
    public void onMessage(String action, Msg data) {
        ChainedApp.postToMainThread(new PhotoMsgDispatchTask(this, action, data));
    }
}
