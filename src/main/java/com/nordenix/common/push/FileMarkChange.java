/*
 * Forwards this push as an app-wide message: send posts the FileEvent file_sync_mark_dir_files
 * name through the MsgMgr singleton to its observers.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.FileEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：文件标记有变化，重新同步标记的文件。
 */
public class FileMarkChange extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        MsgMgr.getInstance().sendMessage(FileEvent.file_sync_mark_dir_files.toString());
    }
}
