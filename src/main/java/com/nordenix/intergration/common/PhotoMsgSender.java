/*
 * Static helpers that publish photo events on the MsgMgr bus. Each helper uses a PhotoEvent
 * constant's string form as the message key, and any payload travels in a Msg under fixed string
 * keys, so receivers must read the same key names. The auto and manual upload progress and status
 * helpers also send a transfer-count event right after their own event. The "first progress"
 * variants do not send that extra event.
 */
package com.nordenix.intergration.common;

import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;

import java.util.List;

public class PhotoMsgSender {
    /**
     * 同步相册
     */
    public static void syncAlbumPhotos() {
        // Sends an empty Msg rather than none, so receivers get a payload object with no keys.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_SyncAlbumPhoto.toString(), new Msg());
    }

    public static void closeSelect() {
        // Uses the overload that takes only the event name, with no Msg at all.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_close_select.toString());
    }

    /**
     * 自动上传变化
     */
    public static void autoProgressChange(PhotoBackupInfoBean photoBackupInfoBean, int remainingCount, int failedCount) {
        // The keys "photoBackupInfoBean", "remainCount" and "failCount" are shared with
        // autoFirstProgressChange and autoBackupStatusChange, so one receiver can read all three
        // events the same way.
        Msg msg = new Msg();
        msg.putObject("photoBackupInfoBean", photoBackupInfoBean);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AutoUploadProgressChange.toString(), msg);
        // Sent after the progress event, so transfer-count listeners refresh once per progress
        // step.
        fileTransferCountChange();
    }

    public static void autoFirstProgressChange(PhotoBackupInfoBean photoBackupInfoBean, int remainingCount, int failedCount) {
        // Same payload as autoProgressChange under a separate event. No transfer-count event
        // follows; only a log line does.
        Msg msg = new Msg();
        msg.putObject("photoBackupInfoBean", photoBackupInfoBean);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AutoFirstUploadProgressChange.toString(), msg);
        Logger2.tag("photo_AutoFirstUploadProgressChange").log("post通知");
    }

    /**
     * 自动备份状态变化
     */
    public static void autoBackupStatusChange(FileManager.UploadState state, int remainingCount, int failedCount, PhotoBackupInfoBean photoBackupInfoBean) {
        Msg msg = new Msg();
        // "status" carries the FileManager.UploadState object itself, not a string.
        msg.putObject("status", state);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        msg.putObject("photoBackupInfoBean", photoBackupInfoBean);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AutoBackupStatusChange.toString(), msg);
        fileTransferCountChange();
    }

    /**
     * 手动备份状态变化
     */
    public static void manualBackupStatusChange(FileManager.UploadState state, int remainingCount, int failedCount, FileBean fileBean) {
        Msg msg = new Msg();
        // Same keys as the auto status event, except that the item goes under "fileBean" instead
        // of "photoBackupInfoBean".
        msg.putObject("status", state);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_ManualBackupStatusChange.toString(), msg);
        fileTransferCountChange();
    }

    public static void manualProgressChange(FileBean file, int remainingCount, int failedCount) {
        // Manual progress uses "fileBean" for the item, while the auto variant uses
        // "photoBackupInfoBean".
        Msg msg = new Msg();
        msg.putObject("fileBean", file);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_ManualUploadProgressChange.toString(), msg);
        fileTransferCountChange();
    }

    public static void manualFirstProgressChange(FileBean file, int remainingCount, int failedCount) {
        // Like manualProgressChange, but sends no transfer-count event.
        Msg msg = new Msg();
        msg.putObject("fileBean", file);
        msg.putInt("remainCount", remainingCount);
        msg.putInt("failCount", failedCount);
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_ManualFirstUploadProgressChange.toString(), msg);
    }

    /**
     * 更新相册墙
     */
    public static void updateAlbumWall() {
        // The cast picks the overload that takes a Msg, and receivers get null as the payload
        // rather than an empty Msg.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AlbumWallSyncCompletion.toString(), (Msg) null);
    }

    public static void updatePhoto(List<PhotoBean> photoBeans) {
        // putObject returns the Msg, so the payload is built and passed in one expression.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_Update.toString(), new Msg().putObject("photoBeanList", photoBeans));
    }

    public static void addPhotoToAlbum(long albumid, List<PhotoBean> list) {
        // "albumId" is stored as a long next to the photo list, and receivers must read it as a
        // long.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AddPhotoToAlbum.toString(), new Msg().putLong("albumId", albumid).putObject("photoBeanList", list));
    }

    public static void addPhotoToLibrary(List<PhotoBean> list) {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_AddPhotoToLibrary.toString(), new Msg().putObject("photoBeanList", list));
    }

    public static void deletePhotoInStorage(List<PhotoBean> list) {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_DeletePhotoInStorage.toString(), new Msg().putObject("photoBeanList", list));
    }

    public static void deletePhotoInAlbum(long albumid, List<PhotoBean> list) {
        // Same keys as addPhotoToAlbum, under the delete event.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_DeletePhotoInAlbum.toString(), new Msg().putLong("albumId", albumid).putObject("photoBeanList", list));
    }


    public static void createAlbum(AlbumBean albumBean) {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_CreateAlbum.toString(), new Msg().putObject("albumBean", albumBean));
    }

    public static void deleteAlbum(long albumid) {
        // Only the album id is sent, not an AlbumBean.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_DeleteAlbum.toString(), new Msg().putLong("albumId", albumid));
    }

    public static void updateAlbum(AlbumBean albumBean) {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_UpdateAlbum.toString(), new Msg().putObject("albumBean", albumBean));
    }

    /**
     * 文件下载列表状态改变
     */
    public static void fileDownloadListStatusChange() {
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_DownloadListStatusChange.toString(), new Msg());
    }


    /**
     * The count of transfers still to run (FileManager.getTransferCount) may have changed.
     */
    public static void fileTransferCountChange() {
        // Carries no counts, so receivers must query the current count themselves. The upload
        // progress and status helpers call this after their own event.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_FileTransferCountChange.toString(), new Msg());
    }

    /**
     * 相册备份开关状态变化
     */
    public static void photoBackupSwitchChange() {
        // Carries no switch value, so receivers read the current setting themselves.
        MsgMgr.getInstance().sendMessage(PhotoEvent.photo_BackupSwitchChange.toString(), new Msg());
    }
}
