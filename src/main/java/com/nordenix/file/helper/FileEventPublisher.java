/*
 * Broadcasts file changes through MsgMgr. Each method packs its data into a new Msg and sends it
 * under the name of a FileEventType constant, so subscribers listen on those names and read the
 * same keys. Create, update, move and offline-update carry the whole FileBean under "fileBean",
 * while the two status methods carry only a fid and an int status.
 */
package com.nordenix.file.helper;

import com.nordenix.file.api.FileEventType;
import com.nordenix.file.bean.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class FileEventPublisher {

    /**
     * 发布创建文件事件
     */
    public static void publishCreate(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        // Only the create event adds a "type" entry, and it is always "add".
        msg.putString("type", "add");
        MsgMgr.getInstance().sendMessage(FileEventType.file_create.toString(), msg);
    }

    /**
     * 发布更新文件事件
     */
    public static void publishUpdate(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEventType.file_update.toString(), msg);
    }

    /**
     * 发布删除文件事件
     */
    public static void publishDelete(FileBean fileBean) {
        Msg msg = new Msg();
        // Delete sends just the parent and file ids, not the bean, so receivers get no other
        // fields of the removed file.
        msg.putString("parentFid", fileBean.getParentFid());
        msg.putString("fid", fileBean.getFid());
        MsgMgr.getInstance().sendMessage(FileEventType.file_delete.toString(), msg);
    }

    /**
     * 发布移动文件事件
     */
    public static void publishMove(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEventType.file_move.toString(), msg);
    }

    /**
     * 发布文件离线更新事件
     */
    public static void publishOfflineUpdate(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEventType.file_offline_update.toString(), msg);
    }


    public static void publishUploadStatus(String fid, int status) {
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("status", status);
        MsgMgr.getInstance().sendMessage(FileEventType.file_upload_status_change.toString(), msg);
    }

    public static void publishOfflineStatus(String fid, int status, boolean isOfflineFailed) {
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("status", status);
        // The isOfflineFailed flag travels under the key offlineFail, next to the status.
        msg.putObject("offlineFail", isOfflineFailed);
        MsgMgr.getInstance().sendMessage(FileEventType.file_offline_status_change.toString(), msg);
    }


}
