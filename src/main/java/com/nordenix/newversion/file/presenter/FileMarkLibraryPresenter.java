/*
 * Shows marked files as one root directory. The listing is loaded sorted by mark time and cached
 * under the root fid. File-update and mark add/delete messages then patch that list in place.
 * init() loads the cached listing and starts a mark sync at the same time. A sync started by the
 * file-sync-completion message reloads the listing when it finishes, while the other syncs only
 * update data. Only the root is shown on this screen; other directories open in a new activity.
 */
package com.nordenix.newversion.file.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileMarkLibraryModel;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileMarkLibraryPresenter extends AbstractFilePresenter {

    private FileMarkLibraryView fileMarkLibraryView;
    private FileMarkLibraryModel fileMarkLibraryModel;

    private FileBean rootDirectory;
    /**
     * Always MARK_TIME; it is passed to the model and to every list update in this class.
     */
    private FileSorter fileSorter;

    public FileMarkLibraryPresenter(BaseActivity context, FileMarkLibraryView fileMarkLibraryView) {
        super(context);
        this.fileMarkLibraryModel = new FileMarkLibraryModel();
        this.fileMarkLibraryView = fileMarkLibraryView;
        this.fileSorter = FileSorter.MARK_TIME;

        addMessageListener();
    }

    private void addMessageListener() {
        addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, Msg msg_content) {
                List<FileBean> fileBeanList = getFileListFromMessage(msg_content);
                // Updates are dropped until the first listing has set rootDirectory; after that,
                // the root's entry is expected in the map.
                if (fileBeanList == null || rootDirectory == null) {
                    return;
                }
                for (FileBean fileBean : fileBeanList) {
                    fileListBeanMap.get(rootDirectory.getFid()).update(fileBean, fileSorter, false, false);
                }
            }
        });

        addMessageListener(FileEvent.file_sync_files_completion.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, Msg msg_content) {
                // true makes the sync reload the listing afterwards; the mark-dir message below
                // syncs without reloading.
                syncMarkFile(true);
            }
        });
        addMessageListener(FileEvent.file_sync_mark_dir_files.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msg_type, Msg msg_content) {
                syncMarkFile(false);
            }
        });
        addMessageListener(FileEvent.file_mark_state_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                FileBean bean = (FileBean) msg.getObject("fileBean");
                // Mark changes go to the list in the present list view, not to a list found by
                // parent fid; with no list view the event is dropped.
                if (bean != null && fileMarkLibraryView.getPresentFileListView() != null) {
                    Logger2.debug("file_mark_state_add msg fid:" + bean.getName() + ",markTm:" + bean.getMarkTime());
                    fileMarkLibraryView.getPresentFileListView().getFileListBean().addMark(bean, fileSorter, false);
                }
            }
        });
        addMessageListener(FileEvent.file_mark_state_del.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                FileBean bean = (FileBean) msg.getObject("fileBean");
                if (bean != null && fileMarkLibraryView.getPresentFileListView() != null) {
                    fileMarkLibraryView.getPresentFileListView().getFileListBean().deleteMark(bean, fileSorter, false);
                }
            }
        });

    }

    @Override
    public void init() {
        // getMarkFiles and syncMarkFile(false) run at the same time, and the false flag keeps this
        // sync from reloading the listing itself.
        fileMarkLibraryView.showLoading();
        getMarkFiles();
        syncMarkFile(false);

    }

    private void getMarkFiles() {
        fileMarkLibraryModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // Each delivery rebuilds from scratch: the stack is cleared so a reload after sync
                // replaces the old root entry rather than stacking on it.
                clearDirList();
                FileListBean fileListBean = new FileListBean();
                fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                fileMarkLibraryView.visitAppointedDir(fileListBean.getParentFileBean());
                fileMarkLibraryView.setFileListBeanToDir(fileListBean);
                rootDirectory = dirFileRequestBean.parentFileBean;
                addNewFileList(fileListBean);
                if (fileListBean.isEmpty()) {
                    fileMarkLibraryView.showEmpty();
                } else {
                    fileMarkLibraryView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the list shows empty and the raw exception message is toasted.
                fileMarkLibraryView.showEmpty();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    private void syncMarkFile(final boolean refresh) {
        fileMarkLibraryModel.syncMarkFiles(refresh).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger2.info("标记文件同步成功");
                if (refresh) {
                    getMarkFiles();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed sync shows a fixed resource message and leaves the current listing as
                // it is.
                ToastUtil.show(getContext().getResources().getString(R.string.file_createFolder_tip_getCurrentFileFailed));
            }
        });
    }

    @Override
    protected void visitAppointedDir(FileBean jumpDir) {
        // Only the root stays on this screen; other directories open in the directory activity.
        if (jumpDir.isRoot()) {
            super.visitAppointedDir(jumpDir);
        } else {
            UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, jumpDir);
        }
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileMarkLibraryModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return fileMarkLibraryView;
    }

    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }

    public interface FileMarkLibraryView extends BaseFileView {

        void setData(FileListBean result);

    }


}
