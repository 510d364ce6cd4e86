/*
 * Drives one directory screen: it loads the first listing, keeps each loaded directory's
 * FileListBean, and pushes contents and show states (loading, list, empty, error) to the view. The
 * constructor registers message listeners for disk changes, directory opening, mark changes, view
 * type and sort type. init must then be called to build the root listing. DISK directories load
 * through getDiskFileList, and every other type loads through getRootFiles with the current
 * sorter. Each load runs on Schedulers.io() and is delivered on the Android main thread before the
 * view is touched.
 */
package com.nordenix.newversion.file.presenter;

import android.text.TextUtils;
import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.MiPushMessageReceiver;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileDirModel;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileDirPresenter extends AbstractFilePresenter {

    /**
     * The view contract adds a way to switch the list presentation to the base file view.
     */
    public interface IFileDirView extends AbstractFilePresenter.BaseFileView {

        /**
         * The type picks the load path in init and setListSortType, and the push filter in
         * onResume and onPause. Only DISK takes the separate disk-listing branch.
         */
        public static enum DirectoryType {
            ENCRYPT,
            NORMAL,
            SHARE,
            DISK
        }

        void setListViewShowType(IFileListView.FileViewType fileViewType);
    }

    public interface IFileDirModel extends AbstractFilePresenter.BaseFileModel {
        Observable<List<FileBean>> getDiskFileList();
    }

    private IFileDirView fileDirView;
    private IFileDirModel fileDirModel;
    /**
     * The directory this presenter was opened on. It is the parent of the first listing, and its
     * fid is the key the disk-change listener looks up in fileListBeanMap.
     */
    private FileBean rootDirectory;

    private IFileDirView.DirectoryType directoryType;

    /**
     * This cached value is what getFileViewType returns. It is refreshed only through
     * setFileViewType.
     */
    private IFileListView.FileViewType fileViewType;

    public FileDirPresenter(BaseActivity context, IFileDirView fileDirView, IFileDirView.DirectoryType directoryType, FileBean directory) {
        super(context);
        fileDirModel = new FileDirModel(directoryType, directory);
        this.fileDirView = fileDirView;
        this.directoryType = directoryType;
        // The stored value is an ordinal that must fall within values(). When nothing is stored
        // for this uid, LIST_ITEM's ordinal is the default, so the lookup yields LIST_ITEM.
        this.fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        this.rootDirectory = directory;
        // Listeners are registered here, before init, so messages sent while the first load is
        // running are already handled.
        addDirMessage();
    }

    private void addDirMessage() {
        // A disk change refreshes only the head list of the root listing and keeps its file list.
        // Nothing happens until a listing keyed by the root fid exists, and load errors are
        // dropped.
        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                if (getRootDir() != null && fileListBeanMap.containsKey(getRootDir().getFid())) {
                    final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
                    // The disk list is fetched on the Schedulers.io() scheduler and delivered on
                    // AndroidSchedulers.mainThread(), so the callbacks touch the view on that delivery thread.
                    fileDirModel.getDiskFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                        @Override
                        public void call(List<FileBean> fileBeen) {
                            fileListBean.setHeadFileList(fileBeen);
                            getFileView().setFileListBeanToDir(fileListBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                }
            }
        });
        addMessageListener(FileEvent.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // The bean must be non-null, because its fid and name are read for the log before
                // the pause check.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                Logger2.log("FileMsg-> FileDirPresenter -> open_dir  Fid -> " + fileBean.getFid() + "  fileName -> " + fileBean.getName());

                // While the activity is paused the request is ignored, so only a screen in the
                // foreground opens the directory.
                if (!getContext().isPaused()) {
                    visitFile(fileBean);
                }
            }
        });
        // The add and delete listeners run the same updateMark call, and the FileListBean works
        // out the change from the bean. A message is ignored when parentFid is empty or that
        // directory has no loaded listing.
        addMessageListener(FileEvent.file_mark_state_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                String fid = msg.getString("parentFid");
                if (!TextUtils.isEmpty(fid) && fileListBeanMap.containsKey(fid)) {
                    FileListBean fileListBean = fileListBeanMap.get(fid);
                    fileListBean.updateMark(fileBean, fileSorter);
                }
            }
        });
        addMessageListener(FileEvent.file_mark_state_del.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                String fid = msg.getString("parentFid");
                if (!TextUtils.isEmpty(fid) && fileListBeanMap.containsKey(fid)) {
                    FileListBean fileListBean = fileListBeanMap.get(fid);
                    fileListBean.updateMark(fileBean, fileSorter);
                }
            }
        });
        // A message without a viewType is ignored, so the stored preference stays unchanged.
        this.addMessageListener(FileEvent.file_set_show_view_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                IFileListView.FileViewType fileViewType = (IFileListView.FileViewType) msg.getObject("viewType");
                if (fileViewType != null) {
                    setFileViewType(fileViewType);
                }
            }
        });
        this.addMessageListener(FileEvent.file_set_show_sort_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // A message without a sortType is ignored. Otherwise the sorter is handed to
                // setListSortType, which may rebuild the whole DISK listing.
                FileSorter fileSorter = (FileSorter) msg.getObject("sortType");
                if (fileSorter != null) {
                    setListSortType(fileSorter);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // For DISK screens the "showDisks" push filter is set in onResume and removed here, so it
        // is active only while the screen is in the foreground.
        if (directoryType == IFileDirView.DirectoryType.DISK) {
            MiPushMessageReceiver.removeFilter("showDisks");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (directoryType == IFileDirView.DirectoryType.DISK) {
            MiPushMessageReceiver.setFilter("showDisks");
        }

    }


    @Override
    public void init() {
        // The empty root listing is added and the view is pointed at the root before any data
        // arrives. Loaded data is later written into this same object.
        fileDirView.showLoading();

        final FileListBean fileListBean = new FileListBean();
        fileListBean.setParentFileBean(rootDirectory);
        addNewFileList(fileListBean);
        fileDirView.visitAppointedDir(fileListBean.getParentFileBean());
        if (directoryType == IFileDirView.DirectoryType.DISK) {
            Logger2.log("FileDirPresenter 调用了getDiskFileList方法");
            fileDirModel.getDiskFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                @Override
                public void call(List<FileBean> fileBeen) {
                    // The disk branch resets the file list to empty and shows the disks as head
                    // entries. isEmpty then chooses between the empty state and the list state.
                    fileListBean.setFileBeanList(new ArrayList<FileBean>());
                    fileListBean.setHeadFileList(fileBeen);
                    fileDirView.setFileListBeanToDir(fileListBean);
                    if (fileListBean.isEmpty()) {
                        fileDirView.showEmpty();
                    } else {
                        fileDirView.showList();
                    }
                    Logger2.log("FileDirPresenter 返回了值" + fileListBean.isEmpty());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    fileDirView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                    Logger2.log("FileDirPresenter showErrorEmpty" + fileListBean.isEmpty());
                }
            });
        } else {
            Logger2.log("FileDirPresenter 调用了getRootFiles方法");
            // Each emission is cast to DirFileRequestBean and handled in one of three cases. A
            // stream error shows the fetch-failure text as an error state.
            fileDirModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger2.log(e.getMessage());
                    fileDirView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                    Logger2.log("FileDirPresenter showErrorEmpty" + fileListBean.isEmpty());
                }

                @Override
                public void onNext(Object obj) {
                    BaseFileModel.DirFileRequestBean dirFileRequestBean = (BaseFileModel.DirFileRequestBean) obj;
                    handleDirFileResult(dirFileRequestBean);
                }

                public void handleDirFileResult(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                    Log.d("FileDirPresenter", "回调");
                    // A full page replaces the root listing's parent, files and head entries. It
                    // also stores hasNext and the next start offset for paging.
                    if (dirFileRequestBean.fileBeanList != null) {
                        fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                        fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                        fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                        fileListBean.setHasNext(dirFileRequestBean.hasNext);
                        fileListBean.setNextStart(dirFileRequestBean.start);
                        fileDirView.setFileListBeanToDir(fileListBean);
                        if (fileListBean.isEmpty()) {
                            fileDirView.showEmpty();
                        } else {
                            fileDirView.showList();
                        }
                        Logger2.log("FileDirPresenter 1 " + fileListBean.isEmpty());
                    } else if (dirFileRequestBean.updateInfoList != null) {
                        FileListBean fl = fileListBeanMap.get(dirFileRequestBean.parentFileBean.getFid());
                        fl.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                        if (!fl.isEmpty()) {
                            fileDirView.setFileListBeanToDir(fl);
                            fileDirView.showList();
                        } else {
                            fileDirView.showEmpty();
                        }
                        Logger2.log("FileDirPresenter 2 " + fileListBean.isEmpty());
                    } else {
                        fileDirView.showEmpty();
                        Logger2.log("FileDirPresenter 3 " + fileListBean.isEmpty());
                    }
                }
            });
        }
    }

    /**
     * A disk reload builds a new FileListBean that is handed only to the view. It uses the
     * app-level loading dialog instead of the view's loading state.
     */
    public void refreshDiskData() {
        LoadingDialog.showLoadingInAppContext();
        final FileListBean fileListBean = new FileListBean();
        fileListBean.setParentFileBean(rootDirectory);
        fileDirModel.getDiskFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
            @Override
            public void call(List<FileBean> fileBeen) {
                LoadingDialog.dismiss();
                fileListBean.setFileBeanList(new ArrayList<FileBean>());
                fileListBean.setHeadFileList(fileBeen);
                fileDirView.setFileListBeanToDir(fileListBean);
                // When no disks come back, the view shows the empty state and a toast asks the
                // user to retry. On failure the loading dialog shows the fetch-failure text
                // instead.
                if (fileListBean.isEmpty()) {
                    fileDirView.showEmpty();
                    ToastUtil.show("未检测到外接设备，请重试");
                } else {
                    fileDirView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.showMessage(getContext().getResources().getString(R.string.all_file_get_fail));
            }
        });
    }

    @Override
    public void setListSortType(FileSorter fileSorter) {
        // For DISK screens the sorter is stored under "file_sort_type" and the listing is rebuilt
        // from scratch. Other types use the inherited behaviour.
        if (directoryType == IFileDirView.DirectoryType.DISK) {
            PreferencesUtil.setIntValue(AppConfig.uid, "file_sort_type", fileSorter.ordinal());
            this.fileSorter = fileSorter;
            // Rebuild from the root, then re-open the directories visited below it
            List<FileBean> fileBeans = new ArrayList<FileBean>();
            // The path is copied before clearDirList so it is not lost. For example, a path [root,
            // A, B] becomes [A, B]; init reloads the root, and visitFiles reopens A and then B.
            fileBeans.addAll(getDirList());
            // This drops the root entry, which init re-creates, so the directory list must hold at
            // least that entry.
            fileBeans.remove(0);
            clearDirList();
            init();
            visitFiles(fileBeans);
        } else {
            super.setListSortType(fileSorter);
        }
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileDirModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return fileDirView;
    }

    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }

    /**
     * When true, opening a directory launches a new directory activity with the same type instead
     * of navigating inside this screen.
     */
    private boolean isOpenNewWindow = false;

    @Override
    protected void visitAppointedDir(FileBean fileBean) {
        if (isOpenNewWindow) {
            UIShowFile.showDirDisplayActivity(getContext(), directoryType, isOpenNewWindow, fileBean);
        } else {
            super.visitAppointedDir(fileBean);
        }
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        this.isOpenNewWindow = openNewWindow;
    }

    public IFileListView.FileViewType getFileViewType() {
        return fileViewType;
    }

    /**
     * This writes the same "file_view_type" key that the constructor reads, so the choice survives
     * a new presenter for this uid.
     */
    public void setFileViewType(IFileListView.FileViewType fileViewType) {
        PreferencesUtil.setIntValue(AppConfig.uid, "file_view_type", fileViewType.ordinal());
        this.fileDirView.setListViewShowType(fileViewType);
        this.fileViewType = fileViewType;
    }

    /**
     * The verified flag is cleared before the password input screen opens and this activity
     * finishes.
     */
    public void lockEncryptDir() {
        ModuleMgr.getUserMgr().setDirPwdVerified(false);
        UIShowMore.showEncryptInputActivity(getContext(), true);
        getContext().finish();
    }

    /**
     * This is true only for an ENCRYPT screen while the inherited current position is the root.
     */
    public boolean isEncryptRoot() {
        return directoryType.equals(IFileDirView.DirectoryType.ENCRYPT) && isRoot();
    }

    /**
     * The answer depends entirely on whether the present directory's bean reports itself as the
     * local disk root.
     */
    public boolean isDiskDriveList() {
        return getPresentDir().isLocalDiskRoot();
    }


}
