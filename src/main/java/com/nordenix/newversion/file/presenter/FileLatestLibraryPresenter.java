/*
 * Runs a file list screen ordered by operation time. It loads the root listing on an IO thread
 * through the model, wraps it in a FileListBean registered with the base presenter, and hands it
 * to the view. File update, delete and mark messages then keep that list current. Further pages
 * are appended using the next start offset saved from the last response. Pull-to-refresh reloads
 * the root, but only after the first load has succeeded. Opening an entry sends non-root
 * directories to a separate directory screen and lets only cluster admins open local disk entries
 * that are not thunder downloads.
 */
package com.nordenix.newversion.file.presenter;

import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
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
import com.nordenix.newversion.file.model.FileLatestLibraryModel;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.List;

public class FileLatestLibraryPresenter extends AbstractFilePresenter {

    private FileLatestLibraryModel fileLatestLibraryModel;
    private FileLatestLibraryView fileLatestLibraryView;
    /**
     * Parent bean of the most recently loaded root listing, or null before any load succeeds. Its
     * fid selects the list that update and delete messages change, and getRootDir hands it to the
     * base class.
     */
    private FileBean rootDirectory;
    /**
     * Becomes true only in init's success path. Until then downRefresh just stops the refresh
     * indicator and makes no request.
     */
    private boolean hasInit=false;


    public interface FileLatestLibraryView extends AbstractFilePresenter.BaseFileView {

    }

    public FileLatestLibraryPresenter(BaseActivity context, FileLatestLibraryView fileLatestLibraryView) {
        super(context);
        this.fileLatestLibraryModel = new FileLatestLibraryModel();
        this.fileLatestLibraryView = fileLatestLibraryView;
        // This sorter is passed to every model request and to every update, append and mark call,
        // so the list keeps one ordering.
        this.fileSorter=FileSorter.OPERATION_TIME;
        // Listeners are registered in the constructor. Update and delete messages that arrive
        // before rootDirectory is set return early and are dropped.
        addLibraryMessage();
    }

    private void addLibraryMessage() {
        addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> fileBeans = getFileListFromMessage(msg);
                if (fileBeans == null) return;
                if (rootDirectory == null) return;
                for (FileBean fileBean : fileBeans) {
                    // Each bean is applied to the root list on its own, using the current sorter.
                    fileListBeanMap.get(rootDirectory.getFid()).update(fileBean, fileSorter, false,false);
                }
            }
        });

        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> fileBeans = getFileListFromMessage(msg);
                if (fileBeans == null) return;
                if (rootDirectory == null) return;
                // The whole deleted batch is removed from the root list in one call.
                fileListBeanMap.get(rootDirectory.getFid()).delete(fileBeans, false);
            }
        });
        addMessageListener(FileEvent.file_mark_state_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // Mark changes go to the list currently on screen rather than the root list, and
                // only when both that view and its bean exist.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                if (fileLatestLibraryView.getPresentFileListView() != null && fileLatestLibraryView.getPresentFileListView().getFileListBean() != null) {
                    fileLatestLibraryView.getPresentFileListView().getFileListBean().updateMark(fileBean, fileSorter,false);
                }
            }
        });
        addMessageListener(FileEvent.file_mark_state_del.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                if (fileLatestLibraryView.getPresentFileListView() != null && fileLatestLibraryView.getPresentFileListView().getFileListBean() != null) {
                    // The add and remove handlers make the same updateMark call, so the new mark
                    // state can only come from the bean in the message.
                    fileLatestLibraryView.getPresentFileListView().getFileListBean().updateMark(fileBean, fileSorter,false);
                }
            }
        });
    }


    @Override
    public void init() {
        fileLatestLibraryView.showLoading();
        // The result is delivered on the main thread because the callback updates views.
        fileLatestLibraryModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileLatestLibraryModel.DirFileRequestBean>() {
            @Override
            public void call(FileLatestLibraryModel.DirFileRequestBean dirFileRequestBean) {
                // Clearing the old directory stack first leaves the new root list as the only
                // registered one.
                clearDirList();
                FileListBean fileListBean = new FileListBean();
                fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                fileListBean.setHasNext(dirFileRequestBean.hasNext);
                fileListBean.setNextStart(dirFileRequestBean.start);
                // rootDirectory is set before the list is added, so later messages find the root
                // list by its fid.
                rootDirectory = dirFileRequestBean.parentFileBean;
                addNewFileList(fileListBean);
                fileLatestLibraryView.visitAppointedDir(fileListBean.getParentFileBean());
                fileLatestLibraryView.setFileListBeanToDir(fileListBean);
                if (fileListBean.isEmpty()) {
                    fileLatestLibraryView.showEmpty();
                }else{
                    fileLatestLibraryView.showList();
                }
                // Set only after the list is shown, which turns on pull-to-refresh.
                hasInit=true;
                setSupportLoading(fileListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure hasInit stays false and rootDirectory keeps its earlier value, so a
                // refresh is still refused.
                fileLatestLibraryView.showErrorEmpty(getContext().getString(R.string.all_request_fail));
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    @Override
    protected void visitAppointedDir(final FileBean fileBean) {
        // Any non-root directory opens in its own activity with the NORMAL directory type instead
        // of being browsed on this screen.
        if (!fileBean.isRoot()) {
            UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, fileBean);
        } else {
            // A root-level local disk entry that is not a thunder download is opened through
            // visitFile, not directory navigation, and only for an admin of the current cluster.
            // With no cluster, or a non-admin, the user just gets a toast.
            if (fileBean.isLocalDiskFile() && !fileBean.isThunderDownload()) {
                if (AppConfig.currentCluster!=null && AppConfig.currentCluster.isAdmin()) {
                    super.visitFile(fileBean);
                }else{
                    ToastUtil.show("只有管理员可以访问硬盘空间");
                }
            } else {
                super.visitAppointedDir(fileBean);
            }
        }
    }

    @Override
    public void visitFile(FileBean fileBean) {
        // This applies the same admin check as visitAppointedDir, so local disk entries are gated
        // the same way whether opened as a file or as a root directory.
        if(fileBean.isLocalDiskFile() && !fileBean.isThunderDownload()){
            if (AppConfig.currentCluster!=null && AppConfig.currentCluster.isAdmin()) {
                super.visitFile(fileBean);
            }else{
                ToastUtil.show("只有管理员可以访问硬盘空间");
            }
        }else{
            super.visitFile(fileBean);
        }
    }

    @Override
    protected void appendDir(final FileListBean fileListBean, final FileSorter fileSorter) {
        // The next page is requested from the start offset stored by the previous response. That
        // response's start and hasNext are saved back for the following page.
        getFileModel().appendDirFiles(fileListBean.getParentFileBean(), fileListBean.getNextStart(), fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileLatestLibraryModel.DirFileRequestBean>() {
            @Override
            public void call(FileLatestLibraryModel.DirFileRequestBean dirFileRequestBean) {
                // When the list is null, nothing changes. hasNext, the offset and the loading
                // state all stay as they were.
                if (dirFileRequestBean.fileBeanList == null) {
                    return;
                }
                fileListBean.append(dirFileRequestBean.fileBeanList, fileSorter, false);
                fileListBean.setHasNext(dirFileRequestBean.hasNext);
                fileListBean.setNextStart(dirFileRequestBean.start);
                setSupportLoading(fileListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.error("appendDirError", throwable);
                // The list view is looked up again from the bean because it may no longer be on
                // screen. If it is gone, the error is only logged.
                IFileListView fileListView = getFileListViewByListBean(fileListBean);
                if (fileListView == null) return;
                fileListView.stopLoadMore();
                fileListView.loadingErrorInfo(getContext().getResources().getString(R.string.all_file_get_fail), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry looks up the view again when clicked rather than reusing the
                        // one captured above, because the shown list may have changed in the
                        // meantime.
                        IFileListView fileListView = getFileListViewByListBean(fileListBean);
                        if (fileListView == null) return;
                        fileListView.startLoadMore();
                    }
                });
            }
        });
    }

    public void downRefresh() {
        // Before the first successful load there is no root to refresh. The indicator is stopped
        // so it does not spin forever.
        if(!hasInit){
            if (fileLatestLibraryView.getPresentFileListView() != null) {
                fileLatestLibraryView.getPresentFileListView().stopDownRefresh();
            }
            return;
        }
        fileLatestLibraryModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileLatestLibraryModel.DirFileRequestBean>() {
            @Override
            public void call(FileLatestLibraryModel.DirFileRequestBean dirFileRequestBean) {

                FileListBean fileListBean = new FileListBean();
                fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                fileListBean.setHasNext(dirFileRequestBean.hasNext);
                fileListBean.setNextStart(dirFileRequestBean.start);
                rootDirectory = dirFileRequestBean.parentFileBean;
                // Unlike init, this clears the stack and map directly and does not call the view's
                // visitAppointedDir. The view keeps its place and only receives the new list bean.
                dirLinkedList.clear();
                fileListBeanMap.clear();
                addNewFileList(fileListBean);
                fileLatestLibraryView.setFileListBeanToDir(fileListBean);
                setSupportLoading(fileListBean);
                if (fileListBean.isEmpty()) {
                    fileLatestLibraryView.showEmpty();
                }else{
                    fileLatestLibraryView.showList();
                }
                // The refresh indicator is stopped on both the success and failure paths.
                if (fileLatestLibraryView.getPresentFileListView() != null) {
                    fileLatestLibraryView.getPresentFileListView().stopDownRefresh();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the existing lists and rootDirectory are left as they were.
                ToastUtil.show(throwable.getMessage());
                if (fileLatestLibraryView.getPresentFileListView() != null) {
                    fileLatestLibraryView.getPresentFileListView().stopDownRefresh();
                }
            }
        });
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileLatestLibraryModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return fileLatestLibraryView;
    }

    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }
}
