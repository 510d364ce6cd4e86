/*
 * Drives the shared-library file browser. It loads the share root into the view's stack of
 * directory pages and reacts to app-wide messages that open a folder or jump through breadcrumbs.
 * The constructor registers both message listeners. init resets the view and the presenter state,
 * shows loading and subscribes to the root listing. The inherited state, the lists cached by
 * folder fid and the sorter, is shared between this first load and later visits through visitFile
 * and visitFiles.
 */
package com.nordenix.intergration.module.file.presenter;

import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.model.BaseShareFileModel;
import com.nordenix.intergration.module.file.model.FileCrumbModel;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileShareLibraryPresenter extends AbstractFilePresenter {
    private BaseFileView fileView;
    private BaseShareFileModel shareFileModel;
    private FileCrumbModel fileCrumbModel;

    public FileShareLibraryPresenter(BaseActivity context, BaseFileView view) {
        super(context);
        this.fileView = view;
        this.shareFileModel = new BaseShareFileModel();
        fileCrumbModel = new FileCrumbModel();
        // Breadcrumb jumps are handled here only when the first bean is shared, and a one-element
        // path is ignored. A longer path rebuilds the stack from scratch: the view and the
        // presenter are cleared before the whole path is visited.
        addMessageListener(FileEvent.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg data) {
                List<FileBean> fileBeanList = (List<FileBean>) data.getObject("fileBeanList");
                if (!fileBeanList.isEmpty() && fileBeanList.get(0).isShare()) {
                    if (fileBeanList.size() == 1) {
                        return;
                    }
                    view.clear();
                    clear();
                    visitFiles(fileBeanList);
                }
            }
        });
        // Opening a folder is ignored while the activity is paused, and for folders that are not
        // shared.
        addMessageListener(FileEvent.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg data) {
                FileBean fileBean = (FileBean) data.getObject("fileBean");
                if (!getContext().isPaused()) {
                    if (!fileBean.isShare()) {
                        return;
                    }
                    visitFile(fileBean);
                }
            }
        });
    }

    @Override
    public void init() {
        fileView.clear();
        clear();
        fileView.showLoading();
        // Each emission is handled on the main thread. A file list pushes a new directory page for
        // its parent, fills it and caches it. Update infos patch the cached list of that parent,
        // re-sorted with the same sorter. Anything else shows the empty page.
        shareFileModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileBean) {
                if (dirFileBean.fileBeanList != null) {
                    FileListBean fileListBean = new FileListBean();
                    fileView.showContent();
                    if (dirFileBean.parentFileBean != null)
                        fileListBean.setParentFileBean(dirFileBean.parentFileBean);
                    if (dirFileBean.headerFileBeanList != null)
                        fileListBean.setHeadFileList(dirFileBean.headerFileBeanList);
                    fileListBean.setFileBeanList(dirFileBean.fileBeanList);
                    fileView.addDirAndLoading(fileListBean.getParentFileBean());
                    fileView.setFileListToDir(fileListBean);
                    addFileList(fileListBean);
                } else if (dirFileBean.updateInfos != null) {
                    // Needs the parent's list to have been cached under the same fid by an earlier
                    // addFileList.
                    fileListBeanHashMap.get(dirFileBean.parentFileBean.getFid()).updateByFileOperation(dirFileBean.updateInfos, fileSorter);
                } else {
                    fileView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.error("ShareFileRoot初始化失败 ", throwable);
                fileView.showEmpty();
            }
        });
    }


    @Override
    protected BaseFileView getFileView() {
        return fileView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return shareFileModel;
    }

}
