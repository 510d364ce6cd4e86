/*
 * Broadcasts file-module events through the MsgMgr singleton. Each method packs its arguments into
 * a Msg under fixed string keys and sends it under the name of a FileEvent constant. Listeners
 * read those keys, so the key strings and value types are the contract with them and must change
 * together. Single-file helpers wrap the bean in a one-element list and reuse the list sender with
 * the bean's own parent fid. Only setViewShowType reads stored state before sending, and it drops
 * requests that would not change the view type.
 */
package com.nordenix.intergration.common;

import com.nordenix.AppConfig;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件模块的消息中心
 */

public class FileMsgSender {
    /**
     * The three sync notifications carry an empty Msg; only the event name matters to listeners.
     */
    public static void syncDirFiles() {
        Msg msg = new Msg();
        MsgMgr.getInstance().sendMessage(FileEvent.file_sync_dir_files.toString(), msg);
    }

    public static void syncDirMarkFiles() {
        Msg msg = new Msg();
        MsgMgr.getInstance().sendMessage(FileEvent.file_sync_mark_dir_files.toString(), msg);
    }

    public static void syncDirFilesCompeltion() {
        Msg msg = new Msg();
        MsgMgr.getInstance().sendMessage(FileEvent.file_sync_files_completion.toString(), msg);
    }

    /**
     * Creation is sent with the bean plus a type key set to add.
     */
    public static void createFile(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        msg.putString("type", "add");
        MsgMgr.getInstance().sendMessage(FileEvent.file_create.toString(), msg);
    }

    /**
     * parentFid names the one folder whose listing changed, and the list may hold several beans
     * for it.
     */
    public static void updateFiles(String parentFid, List<FileBean> fileBeanList) {
        Msg msg = new Msg();
        msg.putString("parentFid", parentFid);
        msg.putObject("fileBeanList", fileBeanList);
        MsgMgr.getInstance().sendMessage(FileEvent.file_update.toString(), msg);
    }

    /**
     * Wraps one bean in a one-element list and takes the folder from the bean's parent fid, so
     * listeners see the same shape as a batch update; deleteFile and moveFile work the same way.
     */
    public static void updateFile(FileBean fileBean) {
        List<FileBean> fileBeans = new ArrayList<>();
        fileBeans.add(fileBean);
        updateFiles(fileBean.getParentFid(), fileBeans);
    }

    /**
     * Carries both the bean's current parent and preDirFid, so a listener can tell the folder the
     * file left from the one it is in now.
     */
    public static void updateDiskFile(String preDirFid, FileBean fileBean) {
        Msg msg = new Msg();
        msg.putString("parentFid", fileBean.getParentFid());
        msg.putString("preFid", preDirFid);
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEvent.file_update_disk_file.toString(), msg);
    }

    /**
     * The fid argument travels under the parentFid key, not a fid key. cancelMarkFile uses the
     * same layout under a different event.
     */
    public static void markFile(String fid, FileBean fileBean) {
        Msg msg = new Msg();
        msg.putString("parentFid", fid);
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEvent.file_mark_state_add.toString(), msg);
    }

    public static void cancelMarkFile(String fid, FileBean fileBean) {
        Msg msg = new Msg();
        msg.putString("parentFid", fid);
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEvent.file_mark_state_del.toString(), msg);
    }

    public static void deleteFiles(String parentFid, List<FileBean> fileBeanList) {
        Msg msg = new Msg();
        msg.putString("parentFid", parentFid);
        msg.putObject("fileBeanList", fileBeanList);
        MsgMgr.getInstance().sendMessage(FileEvent.file_delete.toString(), msg);
    }

    public static void deleteFile(FileBean fileBean) {
        List<FileBean> fileBeans = new ArrayList<>();
        fileBeans.add(fileBean);
        deleteFiles(fileBean.getParentFid(), fileBeans);
    }

    public static void moveFiles(String parentFid, List<FileBean> fileBeanList) {
        Msg msg = new Msg();
        msg.putString("parentFid", parentFid);
        msg.putObject("fileBeanList", fileBeanList);
        MsgMgr.getInstance().sendMessage(FileEvent.file_move.toString(), msg);
    }

    public static void moveFile(FileBean fileBean) {
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        moveFiles(fileBean.getParentFid(), list);
    }

    /**
     * 上传状态改变
     */
    public static void uploadStatusChange(String fid, int status, String info) {
        // info is stored under errorMsg, the same key downloadStatusChange uses for its error
        // text.
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("status", status);
        msg.putString("errorMsg", info);
        MsgMgr.getInstance().sendMessage(FileEvent.file_upload_status_change.toString(), msg);
    }

    /**
     * 下载状态改变
     */
    public static void downloadStatusChange(String fid, int status, int hasLast, long updateRecordTime, String errorMsg) {
        // hasLast goes under the offline key and updateRecordTime under downloadOperateTime, so
        // listeners must read those key names, not the parameter names.
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("status", status);
        msg.putInt("offline", hasLast);
        msg.putLong("downloadOperateTime", updateRecordTime);
        msg.putString("errorMsg", errorMsg);
        MsgMgr.getInstance().sendMessage(FileEvent.file_download_status_change.toString(), msg);
    }

    /**
     * 下载进度
     */
    public static void downloadProgressChange(String fid, int progress, int channel) {
        // Download progress also carries the channel, which upload progress lacks; both use the
        // percent key.
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("percent", progress);
        msg.putInt("downloadChannel", channel);
        MsgMgr.getInstance().sendMessage(FileEvent.file_download_progress_change.toString(), msg);
    }

    /**
     * 上传进度
     */
    public static void uploadProgressChange(String fid, int progress) {
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("percent", progress);
        MsgMgr.getInstance().sendMessage(FileEvent.file_upload_progress_change.toString(), msg);
    }

    /**
     * 各个界面跳转到保险箱界面
     */
    public static void visitEncryptDir() {
        // The cast to Msg selects the overload that takes a message, with null as the payload.
        // closeSelect and recycleChange use the form without one.
        MsgMgr.getInstance().sendMessage(FileEvent.file_visit_encrypt_dir.toString(), (Msg) null);
    }

    /**
     * 滚动到文件可见位置
     */
    public static void scrollToFileVisible(String fid) {
        // type 0 marks a file; scrollToDirVisible sends the same event with type 1.
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("type", 0);
        MsgMgr.getInstance().sendMessage(FileEvent.file_scroll_to_visible.toString(), msg);
    }


    /**
     * 关闭选择的消息
     */
    public static void closeSelect() {
        MsgMgr.getInstance().sendMessage(FileEvent.file_close_select.toString());
    }

    /**
     * 设置文件显示形式的消息
     * <p>
     * 消息去重
     */
    public static void setViewShowType(IFileListView.FileViewType type) {
        // Reads the current view type, stored per uid as an ordinal and defaulting to LIST_ITEM.
        // The stored int must be a valid ordinal, or the array lookup throws. The preference is
        // only read here, never written.
        IFileListView.FileViewType currentViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];

        // For example, with LIST_ITEM stored, a request for LIST_ITEM sends nothing, while any
        // other type is broadcast.
        if (currentViewType != type) {
            MsgMgr.getInstance().sendMessage(FileEvent.file_set_show_view_type.toString(), new Msg().putObject("viewType", type));
        }
    }

    /**
     * 设置文件排序方式的消息
     */
    public static void setSortShowType(FileSorter sorter) {
        // Unlike the view type, the sort type is sent on every call, even when it has not changed.
        MsgMgr.getInstance().sendMessage(FileEvent.file_set_show_sort_type.toString(), new Msg().putObject("sortType", sorter));
    }

    public static void jumpByCrumbs(List<FileBean> fileBeans) {
        // The crumb list goes under fileBeanList, the same key the batch senders use.
        MsgMgr.getInstance().sendMessage(FileEvent.file_jump_by_crumbs.toString(), new Msg().putObject("fileBeanList", fileBeans));
    }

    /**
     * 回收站内容变化的消息
     */
    public static void recycleChange() {
        MsgMgr.getInstance().sendMessage(FileEvent.file_recycle_change.toString());
    }

    /**
     * jumpToDir and openDir send the same payload shape under different events.
     */
    public static void jumpToDir(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEvent.file_jump_to_dir.toString(), msg);
    }

    public static void openDir(FileBean fileBean) {
        Msg msg = new Msg();
        msg.putObject("fileBean", fileBean);
        MsgMgr.getInstance().sendMessage(FileEvent.file_open_dir.toString(), msg);
    }

    public static void clearRecycle(String recycleId) {
        Msg msg = new Msg();
        msg.putString("recycleId", recycleId);
        MsgMgr.getInstance().sendMessage(FileEvent.file_clear_recycle.toString(), msg);
    }


    /**
     * 滚动到目录可见位置
     */
    public static void scrollToDirVisible(String fid) {
        Msg msg = new Msg();
        msg.putString("fid", fid);
        msg.putInt("type", 1);
        MsgMgr.getInstance().sendMessage(FileEvent.file_scroll_to_visible.toString(), msg);
    }
}
