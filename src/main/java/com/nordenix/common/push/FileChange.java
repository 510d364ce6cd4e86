/*
 * Turns a folder-change push into the file pages' file_update message, sent through the app's
 * message manager.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.FileEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：文件夹内容有变化，文件页刷新。
 */
public class FileChange extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        // delaySeconds is ignored; the message is the event constant's toString.
        MsgMgr.getInstance().sendMessage(FileEvent.file_update.toString());
    }
}
