/*
 * Runs the main file library screen. The constructor registers message listeners, so they are
 * active before init() runs. init() starts a full file sync and, on a separate chain, the root
 * listing; that listing is cached in the inherited fileListBeanMap under its parent's fid and
 * pushed to the view. Directory opens, breadcrumb jumps, backup progress, disk changes, mark
 * changes and display settings arrive as messages and work on that cache or the view. Only the
 * root is shown on this screen; other directories open in a new activity, and local-disk entries
 * are limited to cluster admins.
 */
package com.nordenix.newversion.file.presenter;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileLibraryModel;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileLibraryPresenter extends AbstractFilePresenter{

    private FileLibraryView fileLibraryView;
    private FileLibraryModel fileLibraryModel;

    /**
     * Layout of the list, kept in preferences per uid so it survives restarts.
     */
    private IFileListView.FileViewType fileViewType;

    private FileBean rootDirectory;
    /**
     * Set only in the callbacks of the dumpAllFile chain in init(), on success or failure;
     * refresh() does nothing while it is false.
     */
    private boolean hasInit = false;

    public FileLibraryPresenter(BaseActivity context, FileLibraryView fileLibraryView) {
        super(context);
        this.fileLibraryModel = new FileLibraryModel();
        this.fileLibraryView = fileLibraryView;
        // The stored int is used as an index into values(), so it must be a valid ordinal of the
        // current enum; with nothing stored, LIST_ITEM's ordinal is the default.
        this.fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        this.addLibraryMessage();
    }

    private void addLibraryMessage() {
        addMessageListener(FileEvent.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, com.nordenix.message.Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                Logger2.debug("FileMsg-> FileLibraryPresenter -> open_dir  Fid -> " + fileBean.getFid() + "  fileName -> " + fileBean.getName());

                // A paused activity ignores open requests, so only the screen in front navigates;
                // shared entries and encrypted-folder children are not opened from here.
                if (getContext().isPaused() || fileBean.isShare() || fileBean.isEncryptChild()) {
                    return;
                }

                visitFile(fileBean);
            }
        });

        addMessageListener(FileEvent.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, com.nordenix.message.Msg msg) {
                List<FileBean> jumpFileBeanList = getFileListFromMessage(msg);
                Logger2.debug("FileMsg-> FileLibraryPresenter -> jump_by_crumbs  jumpNum -> " + jumpFileBeanList.size());

                // A crumb list of one entry or fewer has nothing to jump into; lists whose first
                // entry is shared or an encrypted child are ignored like single opens.
                if (jumpFileBeanList.size() <= 1 || jumpFileBeanList.get(0).isShare() || jumpFileBeanList.get(0).isEncryptChild()) {
                    return;
                }

                clearDirList();//清空原队列.
                visitFiles(jumpFileBeanList);
            }
        });

        addMessageListener(PhotoEvent.photo_ManualBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, com.nordenix.message.Msg msg_content) {
                // Backup counts and state are passed straight to the view without caching.
                int remainCount = msg_content.getInt("remainCount");
                int failCount = msg_content.getInt("failCount");
                FileManager.UploadState status = (FileManager.UploadState) msg_content.getObject("status");
                fileLibraryView.setFileBackupStatus(remainCount, failCount, status);
            }
        });

        addMessageListener(PhotoEvent.photo_ManualFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, com.nordenix.message.Msg msg_content) {

                FileBean runningUpBean = (FileBean) msg_content.getObject("fileBean");
                Logger2.debug("FileMsg-> FileLibraryPresenter -> Msg_photo Activity："
                        + getFileView().hashCode() + "  Fid -> " + runningUpBean.getFid() + "  progress -> " + runningUpBean.getUpload_progress());
                fileLibraryView.setFileBackupBean(runningUpBean);
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, com.nordenix.message.Msg msg_content) {
                // A disk change is ignored until init() has delivered a root listing, because
                // rootDirectory is still null and nothing is cached for it.
                if (getRootDir() == null || !fileListBeanMap.containsKey(getRootDir().getFid())) {
                    return;
                }

                // Captured as final so the async callback updates the same cached list object that
                // was current when the message arrived.
                final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
                // The header is fetched on the scheduler from Schedulers.io() and delivered on the one
                // from AndroidSchedulers.mainThread(), which holds for every chain in these presenters. The view
                // must only be touched in the delivery callback.
                fileLibraryModel.getRootHeader().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                    @Override
                    public void call(List<FileBean> fileBeanList) {
                        fileListBean.setHeadFileList(fileBeanList);
                        getFileView().setFileListBeanToDir(fileListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.debug("mgr_cluster_disk_change", throwable);
                    }
                });
            }
        });

        addMessageListener(FileEvent.file_mark_state_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                String parentFid = msg.getString("parentFid");
                // Add and delete take the same path: the parent's cached list, if it is loaded, is
                // updated through updateMark with the current sorter; an empty parentFid or a
                // parent that was never loaded drops the event.
                if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                    fileListBeanMap.get(parentFid).updateMark(fileBean, fileSorter);
                }
            }
        });
        addMessageListener(FileEvent.file_mark_state_del.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                String parentFid = msg.getString("parentFid");
                if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                    fileListBeanMap.get(parentFid).updateMark(fileBean, fileSorter);
                }
            }
        });
        addMessageListener(FileEvent.file_set_show_view_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, Msg msg_content) {
                IFileListView.FileViewType viewType = (IFileListView.FileViewType) msg_content.getObject("viewType");
                if (viewType != null) {
                    setFileViewType(viewType);
                }
            }
        });

        addMessageListener(FileEvent.file_set_show_sort_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, Msg msg_content) {
                FileSorter fileSorter = (FileSorter) msg_content.getObject("sortType");
                if (fileSorter != null) {
                    setListSortType(fileSorter);
                }
            }
        });
    }

    /**
     * Resyncs files and reloads the root header; before the init sync has set hasInit, the call
     * returns without doing anything.
     */
    public void refresh() {
        if (!hasInit) {
            return;
        }
        // The sync result is only logged; the listing is not reloaded from this chain.
        fileLibraryModel.syncFiles().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger2.info("文件同步成功");
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.error("refresh syncFiles failed: " + throwable.toString());
            }
        });

        // The header reload below starts right away and does not wait for syncFiles above to
        // finish.
        if (getRootDir() == null || !fileListBeanMap.containsKey(getRootDir().getFid())) {
            return;
        }

        final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
        fileLibraryModel.getRootHeader().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
            @Override
            public void call(List<FileBean> fileBeanList) {
                fileListBean.setHeadFileList(fileBeanList);
                getFileView().setFileListBeanToDir(fileListBean);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.debug("mgr_cluster_disk_change", throwable);
            }
        });
    }

    @Override
    public void init() {
        fileLibraryView.showLoading();
        fileLibraryModel.dumpAllFile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger2.info("文件同步成功");
                FileMsgSender.syncDirFilesCompeltion();
                hasInit = true;
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // hasInit is set on failure too, so refresh() still works after a failed first
                // sync.
                hasInit = true;
                ToastUtil.show("文件同步失败：" + throwable.getMessage());
            }
        });
        fileLibraryModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // Chooses by which field the model filled: a full list creates and caches a new
                // root entry, an update list patches an already cached list, and neither shows the
                // empty state.
                if (dirFileRequestBean.fileBeanList != null) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                    fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                    fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                    fileListBean.setHasNext(dirFileRequestBean.hasNext);
                    fileListBean.setNextStart(dirFileRequestBean.start);
                    // getRootDir(), refresh() and the disk-change listener all depend on this
                    // value being set.
                    rootDirectory = dirFileRequestBean.parentFileBean;
                    addNewFileList(fileListBean);
                    fileLibraryView.visitAppointedDir(fileListBean.getParentFileBean());
                    fileLibraryView.setFileListBeanToDir(fileListBean);
                    if (fileListBean.isEmpty()) {
                        fileLibraryView.showEmpty();
                    } else {
                        fileLibraryView.showList();
                    }
                    Logger2.debug("GetDirFiles -> FileLibraryPresenter  FileCount  "+fileListBean.getFileBeanList().size());

                } else if (dirFileRequestBean.updateInfoList != null){
                    // The parent must already be in the map, placed there by an earlier full
                    // listing on this chain.
                    FileListBean fileListBean = fileListBeanMap.get(dirFileRequestBean.parentFileBean.getFid());
                    fileListBean.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                    if (!fileListBean.isEmpty()) {
                        fileLibraryView.setFileListBeanToDir(fileListBean);
                        fileLibraryView.showList();
                    } else {
                        fileLibraryView.showEmpty();
                    }

                } else {
                    fileLibraryView.showEmpty();
                }

            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fileLibraryView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                Logger2.error(throwable.toString());
            }
        });
    }

    @Override
    public void setListSortType(FileSorter fileSorter) {

        // Before any directory is on the stack there is nothing to re-sort.
        if (getPresentDir() == null) {
            return;
        }
        // For a local-disk directory, the sorter is saved and the open path is rebuilt. A copy of
        // the directory list without its first entry is made, list views are popped until the
        // present directory is the root object, and visitFiles reopens the copied path so the
        // listings load with the new sort.
        if (getPresentDir().isLocalDiskFile()) {
            PreferencesUtil.setIntValue(AppConfig.uid, "file_sort_type", fileSorter.ordinal());
            this.fileSorter = fileSorter;

            List<FileBean> jumpFileBeanList = new ArrayList<>();
            jumpFileBeanList.addAll(getDirList());
            jumpFileBeanList.remove(0);

            // Compares by reference, so the loop ends only when the head of the stack is the same
            // object as rootDirectory.
            while (getPresentDir() != getRootDir()) {
                getFileView().removeCurrentFileListView();
            }
            visitFiles(jumpFileBeanList);
        } else {
            super.setListSortType(fileSorter);
        }
    }

    @Override
    public FileBean getPresentDir() {
        // The head of the linked list is the current directory; null when nothing has been visited
        // yet.
        return dirLinkedList.isEmpty() ? null : dirLinkedList.getFirst();
    }

    @Override
    protected void visitAppointedDir(FileBean jumpDir) {
        // Only the root is shown inside this screen; any other directory opens its own directory
        // activity.
        if (jumpDir.isRoot()) {
            super.visitAppointedDir(jumpDir);
        } else {
            /*跳入新的文件夹*/
            UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, jumpDir);
        }
    }

    @Override
    public void visitFile(FileBean fileBean) {
        // Entries that are not on the local disk, and thunder downloads, open for everyone.
        // Local-disk entries need an admin of the current cluster, and a null cluster counts as no
        // admin, which shows the "only administrators can access disk space" toast.
        if (!fileBean.isLocalDiskFile() || fileBean.isThunderDownload()) {
            super.visitFile(fileBean);
        } else {
            if (AppConfig.currentCluster != null && AppConfig.currentCluster.isAdmin()) {
                super.visitFile(fileBean);
            } else {
                ToastUtil.show("只有管理员可以访问硬盘空间");
            }
        }

    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileLibraryModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return fileLibraryView;
    }

    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }

    public IFileListView.FileViewType getFileViewType() {
        return fileViewType;
    }

    public void setFileViewType(IFileListView.FileViewType viewType) {
        // Written under the same key the constructor reads, then applied to the view.
        PreferencesUtil.setIntValue(AppConfig.uid, "file_view_type", viewType.ordinal());
        fileLibraryView.setListViewShowType(viewType);
        this.fileViewType = viewType;
    }

    /**
     * Adds view-type and manual-backup progress hooks to the base file view.
     */
    public interface FileLibraryView extends BaseFileView {

        void setListViewShowType(IFileListView.FileViewType viewType);

        void setFileBackupStatus(int remainCount, int failCount, FileManager.UploadState state);

        void setFileBackupBean(FileBean fileBean);

    }


}
