/*
 * Keeps a stack of opened folders and, for each one, its file listing keyed by folder fid, and
 * keeps those listings in step with file events from the message bus. Opening a folder pushes it
 * onto both the stack and the map and shows it loading. The subclass's model then fetches its
 * contents and the subclass's view receives them. Opening a file routes it by extension to an
 * image viewer, video player or preview. Going back pops the top folder and drops its listing, so
 * later results and events for it find no entry and are ignored.
 */
package com.nordenix.intergration.module.file.presenter;

import android.text.TextUtils;

import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.FilePhotoDisplayActivity;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.config.PreferencesUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileClassification;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the model and view; the constructor registers this presenter as the observer
 * for every file event it handles.
 */
public abstract class AbstractFilePresenter extends BasePresenter implements MsgMgr.IObserver {
    /**
     * Navigation stack of opened folders, root first; the last element is the current folder, and
     * addFileList and fileBack keep it paired with the map.
     */
    protected LinkedList<FileBean> dirList = new LinkedList<>();
    /**
     * onMessage handles events only while this is true; it starts out true.
     */
    private boolean isInitted = true;
    /**
     * Listings of open folders keyed by folder fid; a missing key means that folder was closed,
     * which is how stale fetch results and events are dropped.
     */
    protected ConcurrentHashMap<String, FileListBean> fileListBeanHashMap = new ConcurrentHashMap<>();
    /**
     * Restores the per-user sort choice by ordinal, defaulting to the MODIFY_TIME ordinal when
     * none is stored; the stored ordinal must be a valid index into FileSorter.values().
     */
    protected FileSorter fileSorter = FileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_sort_type", FileSorter.MODIFY_TIME.ordinal())];


    public AbstractFilePresenter(BaseActivity context) {
        super(context);
        // Each event name registered here is delivered to onMessage, which compares the name to
        // pick a branch.
        addMessageListener(FileEvent.file_sync_dir_files.toString(), this);
        addMessageListener(FileEvent.file_create.toString(), this);
        addMessageListener(FileEvent.file_move.toString(), this);
        addMessageListener(FileEvent.file_delete.toString(), this);
        addMessageListener(FileEvent.file_update.toString(), this);
        addMessageListener(FileEvent.file_upload_progress_change.toString(), this);
        addMessageListener(FileEvent.file_upload_status_change.toString(), this);
        addMessageListener(FileEvent.file_download_progress_change.toString(), this);
        addMessageListener(FileEvent.file_download_status_change.toString(), this);

    }

    protected abstract BaseFileModel getFileModel();

    protected abstract BaseFileView getFileView();

    public void visitFile(final FileBean fileBean) {
        if (fileBean.isDir()) {
            // The empty listing is registered before the request so the result callback finds the
            // fid in the map; if the user backs out first, the entry is gone and the data is
            // ignored.
            final FileListBean dirListBean = new FileListBean();
            dirListBean.setParentFileBean(fileBean);
            addFileList(dirListBean);
            // The folder stays in its loading state until setFileListToDir is called with its
            // listing.
            getFileView().addDirAndLoading(fileBean);
            // The listing is fetched on a background scheduler and delivered on the observer
            // scheduler, so the callbacks run later and the map may have changed by then. On an
            // error the directory, if still on screen, leaves its loading state.
            getFileModel().getDirFiles(fileBean, fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
                @Override
                public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                    if (!fileListBeanHashMap.containsKey(fileBean.getFid())) {//目录已退出时忽略结果
                        return;
                    }
                    // A result carries either a full listing, with an optional header list, or a
                    // set of update infos; when both are set, the full listing is used.
                    if (dirFileRequestBean.fileBeanList != null) {
                        Logger2.debug("GetDirFiles -> AbstractFilePresenter" + "  DirFid  " + fileBean.getFid() + "  " + "DirName  " + fileBean.getName() + "  " + "DirFileCount  " + dirFileRequestBean.fileBeanList.size());
                        dirListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                        if (dirFileRequestBean.headerFileBeanList != null) {
                            dirListBean.setHeadFileList(dirFileRequestBean.headerFileBeanList);
                        }
                        getFileView().setFileListToDir(dirListBean);
                    } else if (dirFileRequestBean.updateInfos != null) {
                        // Update infos are applied in place to the stored listing using the
                        // current sort order; the view is not called from this branch.
                        fileListBeanHashMap.get(fileBean.getFid()).updateByFileOperation(dirFileRequestBean.updateInfos, fileSorter);
                    }


                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (fileListBeanHashMap.containsKey(fileBean.getFid())) {
                        // On failure the listing, still without files, is handed to the view so
                        // the folder stops showing as loading.
                        getFileView().setFileListToDir(dirListBean);
                    }
                }
            });
        } else {
            FileClassification fileClassification = FileClassification.getFileExtend(fileBean.getExtend_name());
            if (fileClassification == FileClassification.IMAGE) {
                // Images open only when a current folder exists and has a listing; otherwise
                // nothing happens. The viewer gets that folder's media list plus the tapped file,
                // so it can page through sibling images.
                if (getCurrentDir() != null && fileListBeanHashMap.get(getCurrentDir().getFid()) != null) {
                    // The binder calls getFileView when the viewer asks, so it returns the list
                    // view shown at that moment.
                    FilePhotoDisplayActivity.FromBinder fromBinder = new FilePhotoDisplayActivity.FromBinder() {
                        @Override
                        public AbstractFileListView getPhotoListView() {
                            return getFileView().getPresentFileListView();
                        }
                    };
                    UIShowFile.showFileImageDisplay(getContext(), fromBinder, fileListBeanHashMap.get(getCurrentDir().getFid()).getMediaFileList(), fileBean);

                }
            } else if (fileClassification == FileClassification.VIDEO) {
                UIShowFile.showVideoPlay(getContext(), fileBean);
            } else {
                UIShowFile.showFilePreview(getContext(), fileBean);
            }

        }
    }

    /**
     * Opens the beans in order; each folder pushes a new level, so folders A then B leave B as the
     * current folder.
     */
    void visitFiles(List<FileBean> fileBeanList) {
        for (FileBean file : fileBeanList) {
            visitFile(file);
        }
    }

    /**
     * Empties both stack and map; fetch results still pending afterwards fail the fid check and
     * are dropped.
     */
    public void clear() {
        dirList.clear();
        fileListBeanHashMap.clear();
    }

    /**
     * Keeps the new order for later listings and re-sorts every open folder's list.
     */
    public void changeSortType(FileSorter sorter) {
        // The choice is saved under the same key that the field initializer reads.
        PreferencesUtil.setIntValue(AppConfig.uid, "file_sort_type", sorter.ordinal());
        fileSorter = sorter;
        for (FileListBean fileListBean : fileListBeanHashMap.values()) {
            fileListBean.sort(sorter);
        }
    }

    @Override
    public void onMessage(String event, Msg msg) {
        if (!isInitted) {
            return;
        }
        if (event.equals(FileEvent.file_create.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            Logger2.debug("FileOperationMsg-" + FileEvent.file_create.toString() + " " + fileBean.toSimpleString());
            // A new file is inserted in sorted position only when its parent folder's listing is
            // open.
            if (fileListBeanHashMap.containsKey(fileBean.getParentFid())) {
                fileListBeanHashMap.get(fileBean.getParentFid()).add(fileBean, fileSorter);
            }
        } else if (event.equals(FileEvent.file_update.toString())) {
            String parentFid = msg.getString("parentFid");
            List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : fileBeanList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_update.toString() + " " + fileBean.toSimpleString());
            }
            // With a parent fid only that listing changes; with a null or empty one every open
            // listing receives the list.
            if (!TextUtils.isEmpty(parentFid)) {
                if (fileListBeanHashMap.containsKey(parentFid)) {
                    fileListBeanHashMap.get(parentFid).update(fileBeanList, fileSorter);
                }
            } else {
                for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                    entry.getValue().update(fileBeanList, fileSorter);
                }
            }

        } else if (event.equals(FileEvent.file_delete.toString())) {
            String parentFid = msg.getString("parentFid");
            List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : fileBeanList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_delete.toString() + " " + fileBean.toSimpleString());
            }
            // Same routing as updates: one listing when a parent fid is given, otherwise all open
            // listings.
            if (!TextUtils.isEmpty(parentFid)) {
                if (fileListBeanHashMap.containsKey(parentFid)) {
                    fileListBeanHashMap.get(parentFid).delete(fileBeanList);
                }
            } else {
                for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                    entry.getValue().delete(fileBeanList);
                }
            }

        } else if (event.equals(FileEvent.file_download_status_change.toString())) {
            String fid = msg.getString("fid");
            int status = msg.getInt("status");
            int offline = msg.getInt("offline");
            String errMsg = msg.getString("errorMsg");
            // No folder is given, so every open listing is asked to update the file with this fid.
            for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                entry.getValue().updateDownloadStatus(fid, status, offline, errMsg);
            }
        } else if (event.equals(FileEvent.file_download_progress_change.toString())) {
            String fid = msg.getString("fid");
            int progress = msg.getInt("percent");
            int downloadChannel = msg.getInt("downloadChannel");
            for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                entry.getValue().updateDownloadProgress(fid, progress, downloadChannel);
            }
        } else if (event.equals(FileEvent.file_move.toString())) {
            List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : fileBeanList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_move.toString() + " " + fileBean.toSimpleString());
            }
            // For each moved file, the listing keyed by its parent fid gains it and every other
            // open listing drops it; moving X into B with A and B open removes X from A and adds
            // it to B.
            for (FileBean fileBean : fileBeanList) {
                for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                    if (entry.getKey().equals(fileBean.getParentFid())) {
                        entry.getValue().add(fileBean, fileSorter);
                    } else {
                        entry.getValue().deleteSingle(fileBean);
                    }
                }
            }

        } else if (event.equals(FileEvent.file_upload_status_change.toString())) {

            // The value under the key "fid" is passed to every open listing, which does the
            // matching.
            String parentFId = msg.getString("fid");
            int status = msg.getInt("status");
            String errorMsg = msg.getString("errorMsg");
            for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                entry.getValue().updateUploadStatus(parentFId, status, errorMsg);
            }
        } else if (event.equals(FileEvent.file_upload_progress_change.toString())) {
            String parentFId = msg.getString("fid");
            int progress = msg.getInt("percent");
            for (Map.Entry<String, FileListBean> entry : fileListBeanHashMap.entrySet()) {
                entry.getValue().updateUploadProgress(parentFId, progress);
            }
        } else if (event.equals(FileEvent.file_sync_dir_files.toString())) {
        }
    }

    /**
     * Screen contract: a folder is shown via addDirAndLoading and later filled via
     * setFileListToDir.
     */
    public interface BaseFileView {
        void setFileListToDir(FileListBean fileListBean);

        void addDirAndLoading(FileBean parentFileBean);

        void back();

        void showLoading();

        void clear();

        void showEmpty();

        void showContent();

        AbstractFileListView getPresentFileListView();

    }

    /**
     * Data contract; this class calls only getDirFiles.
     */
    public interface BaseFileModel {

        Observable<List<AppModuleFileInfo>> syncDirFiles(String parentFid);

        Observable<DirFileRequestBean> getDirFiles(FileBean parentFileBean, FileSorter fileSorter);

        Observable<DirFileRequestBean> getRootFiles(FileSorter fileSorter);

        /**
         * Result of a folder fetch; visitFile reads fileBeanList first and uses updateInfos only
         * when it is null.
         */
        class DirFileRequestBean {
            public List<FileBean> fileBeanList;
            public FileBean parentFileBean;
            public List<FileBean> headerFileBeanList;
            public List<AppModuleFileInfo> updateInfos;
        }
    }

    /**
     * Drops the top folder's listing, then pops it; the stack must not be empty, since getLast
     * throws NoSuchElementException on an empty LinkedList.
     */
    public void fileBack() {
        fileListBeanHashMap.remove(dirList.getLast().getFid());
        dirList.removeLast();
    }

    public boolean isRoot() {
        // Zero or one open level counts as root, so the first folder opened is treated as the
        // root.
        return dirList.size() == 0 || dirList.size() == 1;
    }

    protected void addFileList(FileListBean fileListBean) {
        // Both structures use the parent's fid; opening a folder with an already open fid replaces
        // its map entry but pushes it onto the stack a second time.
        fileListBeanHashMap.put(fileListBean.getParentFileBean().getFid(), fileListBean);
        dirList.add(fileListBean.getParentFileBean());
    }

    public FileBean getCurrentDir() {
        // Null before any folder is opened or after clear.
        return dirList.isEmpty() ? null : dirList.getLast();
    }
}
