/*
 * Drives a file browser screen by keeping a stack of opened directories and a map from each
 * directory's fid to the FileListBean that caches its contents. Subclasses supply the model that
 * loads folders as RxJava Observables, the root folder and the view. Opening a folder registers an
 * empty list bean, pushes the folder onto the stack, then loads on an io thread and fills the bean
 * on the main thread. Further pages come through appendDir when the list view scrolls to its end.
 * Message listeners registered in the constructor push transfer progress, deletes, updates,
 * creates and moves into the cached beans, and the sort order is saved per uid in preferences.
 */
package com.nordenix.newversion.file.presenter;

import android.text.TextUtils;
import android.view.View;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.ActivityFilePhotoDisplay;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractFilePresenter extends BasePresenter {

    /**
     * Keyed by the fid of the directory whose contents the bean holds. Entries are added in
     * addNewFileList, removed in backToLastDir and emptied in clearDirList.
     */
    protected ConcurrentHashMap<String, FileListBean> fileListBeanMap;
    /**
     * Opened directories in visiting order, with the current one last. A directory's position here
     * is the index passed to the view's getFileListViewByIndex.
     */
    protected LinkedList<FileBean> dirLinkedList;
    /**
     * Current sort order, read when loading, paging, inserting and updating entries.
     */
    protected FileSorter fileSorter;

    public AbstractFilePresenter(BaseActivity activity) {
        super(activity);
        // The fields are filled before any listener is registered, so a message handled straight
        // away finds the map and sorter in place.
        initBasicData();
        addFileChangeMessage();
        addListChangeMessage();
    }

    private void initBasicData() {
        fileListBeanMap = new ConcurrentHashMap<>();
        dirLinkedList = new LinkedList<>();
        // The saved int is the enum ordinal written by setListSortType, so reordering the
        // FileSorter constants changes what saved settings map to.
        fileSorter = FileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_sort_type", FileSorter.MODIFY_TIME.ordinal())];
    }

    //文件监听
    private void addFileChangeMessage() {
        // Each cached list is asked to update the entry with the matching fid. getFileView() is
        // used here only for the log line.
        addMessageListener(FileEvent.file_download_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                int channel = msg.getInt("downloadChannel");
                int percent = msg.getInt("percent");
                String fid = msg.getString("fid");
                Logger2.debug("FileMsg-> AbsFileP-> down_progress_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  progress -> " + percent);
                for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                    // Lists with no parent bean are still updated. Only lists whose parent is a
                    // local disk drive or local disk file are skipped.
                    if (entry.getValue().getParentFileBean() != null && (entry.getValue().getParentFileBean().isLocalDiskDrive() || entry.getValue().getParentFileBean().isLocalDiskFile())) {
                        // 本地磁盘的列表不更新
                    } else {
                        entry.getValue().updateDownloadProgress(fid, percent, channel);
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_download_status_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                String errorMsg = msg.getString("errorMsg");
                String fid = msg.getString("fid");
                int offline = msg.getInt("offline");
                int status = msg.getInt("status");
                Logger2.debug("FileMsg-> AbsFileP-> down_status_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  status -> " + status);
                for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                    if (entry.getValue().getParentFileBean() != null && (entry.getValue().getParentFileBean().isLocalDiskDrive() || entry.getValue().getParentFileBean().isLocalDiskFile())) {
                        // 本地磁盘的列表不更新
                    } else {
                        entry.getValue().updateDownloadStatus(fid, status, offline, errorMsg);
                    }
                }
            }
        });
        // Unlike download events, upload progress and status reach every cached list, including
        // local-disk ones.
        addMessageListener(FileEvent.file_upload_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                int percent = msg.getInt("percent");
                String fid = msg.getString("fid");
                Logger2.debug("FileMsg-> AbsFileP -> upload_progress_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  progress -> " + percent);
                for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                    entry.getValue().updateUpLoadProgress(fid, percent);
                }
            }
        });
        addMessageListener(FileEvent.file_upload_status_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                String errorMsg = msg.getString("errorMsg");
                String fid = msg.getString("fid");
                int status = msg.getInt("status");
                Logger2.debug("FileMsg-> AbsFileP -> upload_status_c  Activity：" + getFileView().hashCode() + " Fid -> " + fid + "  status -> " + status);
                for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                    entry.getValue().updateUploadStatus(fid, status, errorMsg);
                }
            }
        });
    }

    //listBean的文件信息监听
    private void addListChangeMessage() {
        // With a parentFid, only that directory's list is changed, and nothing happens if it is
        // not cached. Without one, every cached list removes the files.
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> deleteFileBeanList = getFileListFromMessage(msg);
                String parentFid = msg.getString("parentFid");
                if (!TextUtils.isEmpty(parentFid)) {
                    if (fileListBeanMap.containsKey(parentFid)) {
                        fileListBeanMap.get(parentFid).delete(deleteFileBeanList);
                    }
                } else {
                    for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                        entry.getValue().delete(deleteFileBeanList);
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_update_disk_file.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The message must carry a fileBean, since its getParentFid is called at once.
                // preFid is passed on with the new bean to that directory's list.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                String preFid = msg.getString("preFid");
                String parentFid = fileBean.getParentFid();
                if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                    fileListBeanMap.get(parentFid).update(preFid, fileBean, fileSorter);
                }
            }
        });
        addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> updateFileList = getFileListFromMessage(msg);
                String parentFid = msg.getString("parentFid");
                Logger2.debug("FileMsg-> AbsFileP -> file_update Activity：" + getFileView().hashCode() + " parentFid -> " + parentFid + "  updateNum -> " + updateFileList.size());
                // If parentFid is empty or not cached, the changed files are offered to every
                // cached list instead.
                if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                    fileListBeanMap.get(parentFid).update(updateFileList, fileSorter);
                } else {
                    for (FileListBean listBean : fileListBeanMap.values()) {
                        listBean.update(updateFileList, fileSorter);
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_create.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // A created file is added only when its parent directory's list is cached.
                // Otherwise the event changes nothing.
                FileBean createFile = (FileBean) msg.getObject("fileBean");
                if (fileListBeanMap.containsKey(createFile.getParentFid())) {
                    fileListBeanMap.get(createFile.getParentFid()).add(createFile, fileSorter);
                }
            }
        });
        addMessageListener(FileEvent.file_move.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // For each moved file, the list whose parent fid equals the file's new parentFid
                // adds it, and any other list holding it removes it. For example, moving a file
                // from open folder A to open folder B adds it to B's list and deletes it from A's.
                List<FileBean> fileBeanList = getFileListFromMessage(msg);
                for (FileBean file : fileBeanList) {
                    for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                        if (entry.getValue().getParentFileBean().getFid().equals(file.getParentFid())) {
                            //添加
                            entry.getValue().add(file, fileSorter);
                        } else if (entry.getValue().getFileBeanList().contains(file)) {
                            //删除
                            entry.getValue().delete(file, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * The message's "fileBeanList" must be a List whose elements are all FileBean, or the cast in
     * the loop throws. The elements are copied into a new ArrayList.
     */
    List<FileBean> getFileListFromMessage(Msg msg) {
        List<FileBean> fileBeanList = new ArrayList<>();
        List<Object> objects = (List<Object>) msg.getObject("fileBeanList");
        for (Object object : objects) {
            fileBeanList.add((FileBean) object);
        }
        return fileBeanList;
    }

    /**
     * Each file is visited in order, so every directory in the list is pushed onto the stack in
     * turn.
     */
    void visitFiles(List<FileBean> fileBeanList) {
        for (FileBean file : fileBeanList) {
            visitFile(file);
        }
    }

    /**
     * A null bean is ignored. Directories are navigated into, and anything else is opened.
     */
    public void visitFile(FileBean fileBean) {
        if (fileBean != null) {
            if (fileBean.isDir()) {
                //访问文件夹
                visitAppointedDir(fileBean);
            } else {
                //打开文件
                visitAppointedFile(fileBean);
            }
        }
    }

    private void visitAppointedFile(FileBean fileBean) {
        // Photos open only when the current directory's list is cached. The gallery gets that
        // list's media files, and through FromBinder it gets whatever list view is current at the
        // time it asks. Otherwise a photo tap does nothing.
        if (fileBean.isPhoto()) {
            if (getPresentDir() != null && fileListBeanMap.get(getPresentDir().getFid()) != null) {
                ActivityFilePhotoDisplay.FromBinder fromBinder = new ActivityFilePhotoDisplay.FromBinder() {
                    @Override
                    public IFileListView getPhotoListView() {
                        return getFileView().getPresentFileListView();
                    }
                };
                UIShowFile.showFilePhotoDisplayActivity(getContext(), fromBinder, fileListBeanMap.get(getPresentDir().getFid()).getMediaFileList(), fileBean);
            }
        } else if (fileBean.isVideo()) {
            UIShowFile.showVideoPlay(getContext(), fileBean);
        } else {
            UIShowFile.showFilePreviewActivity(getContext(), fileBean);
        }
    }

    protected void visitAppointedDir(final FileBean dirBean) {
        Logger2.debug("AbstractFilePresenter visitAppointedDir:" + dirBean.getFid() + " " + dirBean.getName());
        // The empty bean is registered and the folder pushed before loading, so file messages
        // arriving during the request find the list. The view is told to show the folder before
        // any data comes.
        final FileListBean listBean = new FileListBean();
        listBean.setParentFileBean(dirBean);
        addNewFileList(listBean);
        getFileView().visitAppointedDir(dirBean);
        // The model call runs on the io scheduler, and the result is handled on the Android main
        // thread.
        getFileModel().getDirFiles(dirBean, fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // A non-null fileBeanList is a full listing that replaces the bean's contents and
                // paging state.
                if (dirFileRequestBean.fileBeanList != null) {
                    listBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                    listBean.setHeadFileList(dirFileRequestBean.headFileList);
                    listBean.setParentFileBean(dirBean);
                    listBean.setHasNext(dirFileRequestBean.hasNext);
                    listBean.setNextStart(dirFileRequestBean.start);
                    getFileView().setFileListBeanToDir(listBean);
                    setSupportLoading(listBean);
                } else if (dirFileRequestBean.updateInfoList != null) {
                    FileListBean fileListBean = fileListBeanMap.get(dirBean.getFid());
                    if (fileListBean != null) {
                        fileListBean.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                    }
                    if (fileListBean != null && !fileListBean.isEmpty()) {
                        getFileView().setFileListBeanToDir(fileListBean);
                        setSupportLoading(fileListBean);
                    }
                }
                getFileView().showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the view shows its error-empty state with the all_file_get_fail text.
                Logger2.error("" + throwable);
                getFileView().showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
            }
        });
    }

    /**
     * Load-more is switched on only while the bean reports hasNext. If the bean's directory is no
     * longer on the stack, no view is found and nothing changes.
     */
    protected void setSupportLoading(final FileListBean fileListBean) {
        IFileListView fileListView = getFileListViewByListBean(fileListBean);
        if (fileListView != null) {
            if (fileListBean.hasNext()) {
                fileListView.setLoadMoreEnable(true);
                fileListView.setOnScrollEndListener(new IFileListView.OnScrollEndListener() {
                    @Override
                    public void onLoadMore(FileListBean listBean) {
                        // fileSorter is read when the scroll end fires, so a sort change made
                        // after this listener was set still applies to the next page.
                        appendDir(listBean, fileSorter);
                    }
                });
            } else {
                fileListView.setLoadMoreEnable(false);
            }
        }
    }

    protected IFileListView getFileListViewByListBean(final FileListBean fileListBean) {
        // Linear search using equals on the parent bean. The first match wins, and -1 means the
        // directory is not open, so null is returned.
        int index = -1;
        for (int i = 0; i < dirLinkedList.size(); i++) {
            if (dirLinkedList.get(i).equals(fileListBean.getParentFileBean())) {
                index = i;
                break;
            }
        }
        return index == -1 ? null : getFileView().getFileListViewByIndex(index);
    }

    protected void appendDir(final FileListBean fileListBean, final FileSorter sorter) {
        // Requests the next page starting from the cursor the bean saved from the previous
        // response.
        getFileModel().appendDirFiles(fileListBean.getParentFileBean(), fileListBean.getNextStart(), sorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
                    @Override
                    public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                        // A non-null page is appended in sort order and the cursor advanced.
                        // setSupportLoading then turns load-more off once hasNext is false. A null
                        // list leaves the bean and load-more state untouched.
                        if (dirFileRequestBean.fileBeanList != null) {
                            fileListBean.append(dirFileRequestBean.fileBeanList, sorter);
                            fileListBean.setHasNext(dirFileRequestBean.hasNext);
                            fileListBean.setNextStart(dirFileRequestBean.start);
                            setSupportLoading(fileListBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.debug("appendDirError", throwable);
                        // The view is looked up again on error and again on retry click, because
                        // the stack may have changed since the request started.
                        IFileListView listView = getFileListViewByListBean(fileListBean);
                        if (listView != null) {
                            listView.stopLoadMore();
                            listView.loadingErrorInfo(getContext().getResources().getString(R.string.all_file_get_fail), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFileListView listView = getFileListViewByListBean(fileListBean);
                                    if (listView != null) {
                                        listView.startLoadMore();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    protected void addNewFileList(final FileListBean listBean) {
        listBean.setOnFileCountChangeListener(new FileListBean.OnFileCountChangeListener() {
            @Override
            public void onFileCountChange() {
                // An empty list shows the empty screen only at root. In a subfolder the list view
                // stays shown even when empty.
                if (listBean.isEmpty() && isRoot()) {
                    getFileView().showEmpty();
                } else {
                    getFileView().showList();
                }
            }
        });
        // Visiting the same fid twice replaces its map entry but adds a second stack entry.
        fileListBeanMap.put(listBean.getParentFileBean().getFid(), listBean);
        dirLinkedList.add(listBean.getParentFileBean());
    }

    protected LinkedList<FileBean> getDirList() {
        return dirLinkedList;
    }

    void clearDirList() {
        // The view is cleared first, then the map and stack, leaving no open directory.
        getFileView().clearDirList();
        fileListBeanMap.clear();
        dirLinkedList.clear();
    }

    public FileSorter getListSortType() {
        return fileSorter;
    }

    public FileBean getPresentDir() {
        // Returns null when no directory is open.
        return dirLinkedList.isEmpty() ? null : dirLinkedList.getLast();
    }

    public void setListSortType(FileSorter type) {
        // Saves the choice for the current uid before applying it. Open lists are re-sorted only
        // when at least one directory is open.
        PreferencesUtil.setIntValue(AppConfig.uid, "file_sort_type", type.ordinal());
        fileSorter = type;
        if (getPresentDir() != null) {
            for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                entry.getValue().sort(type);
            }
        }
    }

    //返回上级（前级）文件夹
    public void backToLastDir() {
        // Needs a non-empty stack, since getLast throws on an empty LinkedList. Only the cached
        // map entry and the stack change here, not the view.
        fileListBeanMap.remove(dirLinkedList.getLast().getFid());
        dirLinkedList.removeLast();
    }

    //返回根目录
    public void backToRootDir() {
        // Runs only when the subclass supplies a root and more than one directory is open. It then
        // drops all state and reloads the root from the model.
        if (getRootDir() != null && !isRoot()) {
            clearDirList();
            visitAppointedDir(getRootDir());
        }
    }

    public boolean isRoot() {
        // True when the stack holds zero or one directories, so an empty stack also counts as
        // root.
        return dirLinkedList.size() <= 1;
    }

    // ------------- template method ---------------
    protected abstract BaseFileModel getFileModel();

    protected abstract FileBean getRootDir();

    protected abstract BaseFileView getFileView();

    // -------------- model--------------------------
    public static interface BaseFileModel {

        /**
         * Result of a folder load. In the handlers above, fileBeanList marks a full listing,
         * updateInfoList is used only when that is null, and start is the cursor later given to
         * appendDirFiles.
         */
        class DirFileRequestBean {
            public List<FileBean> fileBeanList;
            public boolean hasNext;
            public String start;
            public FileBean parentFileBean;
            public List<FileBean> headFileList;
            public List<AppModuleFileInfo> updateInfoList;
        }

        Observable<DirFileRequestBean> getRootFiles(FileSorter sortType);

        Observable<DirFileRequestBean> getDirFiles(FileBean fileBean, FileSorter sortType);

        /**
         * start is the value saved from the previous response's start field.
         */
        Observable<DirFileRequestBean> appendDirFiles(FileBean fileBean, String start, FileSorter sortType);

        Observable<List<AppModuleFileInfo>> syncDirFiles(String fullPath);

    }

    // ----------------- view --------------------------

    public static interface BaseFileView extends CommonContentView {

        /**
         * Called before the folder's contents are loaded. setFileListBeanToDir follows once a
         * listing arrives.
         */
        void visitAppointedDir(FileBean dirBean);

        void setFileListBeanToDir(FileListBean listBean);

        void clearDirList();

        void showErrorEmpty(String msg);

        void removeCurrentFileListView();

        IFileListView getPresentFileListView();

        /**
         * The index matches the directory's position in the presenter's stack, as
         * getFileListViewByListBean relies on.
         */
        IFileListView getFileListViewByIndex(int index);
    }

}
