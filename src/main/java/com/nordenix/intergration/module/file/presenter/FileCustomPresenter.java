/*
 * Browses a folder tree that opens at a target chosen by the caller, reusing
 * AbstractFilePresenter's navigation and list bookkeeping. The Type passed in decides the start
 * point. FROM_TARGET_DIR lists the model's root files, while the other types fetch the crumb chain
 * of parentFileBean and replay it through visitFiles. FileCustomModelImpl is built around
 * parentFileBean and serves both the base class, through getFileModel, and the crumb lookup.
 */
package com.nordenix.intergration.module.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.file.model.FileCustomModelImpl;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class FileCustomPresenter extends AbstractFilePresenter {


    /**
     * Picks how init opens the tree. Only FROM_TARGET_DIR and TO_TARGET_FILE_PARENT have their own
     * branch; the other two walk the full crumb chain.
     */
    public enum Type {
        FROM_TARGET_DIR,
        FROM_TARGET_FILE_PARENT,
        TO_TARGET_FILE_DIR,
        TO_TARGET_FILE_PARENT
    }


    private FileCustomModel fileCustomModel;
    private Type type;
    private FileBean parentFileBean;
    private BaseFileView fileView;

    public FileCustomPresenter(BaseActivity context, FileBean parentFileBean, BaseFileView fileView, Type type) {
        super(context);
        this.type = type;
        this.parentFileBean = parentFileBean;
        this.fileView = fileView;
        fileCustomModel = new FileCustomModelImpl(parentFileBean);
    }

    @Override
    protected BaseFileView getFileView() {
        return this.fileView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return this.fileCustomModel;
    }

    @Override
    public void init() {
        if (type == Type.FROM_TARGET_DIR) {
            fileView.showLoading();
            // fileSorter is inherited state, so root entries are requested in the base presenter's
            // current order.
            fileCustomModel.getRootFiles(fileSorter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
                        @Override
                        public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {

                            // Each delivered bean is one of two kinds. A full listing
                            // (fileBeanList set) opens a new directory level; a batch of
                            // updateInfos changes a directory that is already shown.
                            if (dirFileRequestBean.fileBeanList != null) {
                                FileListBean fileList = new FileListBean();
                                fileView.showContent();
                                if (dirFileRequestBean.parentFileBean != null) {
                                    fileList.setParentFileBean(dirFileRequestBean.parentFileBean);
                                }
                                if (dirFileRequestBean.headerFileBeanList != null) {
                                    fileList.setHeadFileList(dirFileRequestBean.headerFileBeanList);
                                }
                                fileList.setFileBeanList(dirFileRequestBean.fileBeanList);
                                // The dir is pushed onto the view before its list is set.
                                // addFileList then registers the list, so later updates for its
                                // fid can find it.
                                fileView.addDirAndLoading(fileList.getParentFileBean());
                                fileView.setFileListToDir(fileList);
                                addFileList(fileList);
                            } else if (dirFileRequestBean.updateInfos != null) {
                                // Needs an entry for this parent fid in fileListBeanHashMap, put
                                // there by an earlier full listing.
                                fileListBeanHashMap.get(dirFileRequestBean.parentFileBean.getFid())
                                        .updateByFileOperation(dirFileRequestBean.updateInfos, fileSorter);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
        } else {
            fileView.showLoading();
            fileCustomModel.getFidCrumbs(parentFileBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<FileBean>>() {
                        @Override
                        public void call(List<FileBean> files) {
                            // An empty chain skips everything, which leaves the loading state on
                            // screen.
                            if (!files.isEmpty()) {
                                if (type == Type.TO_TARGET_FILE_PARENT) {
                                    // Drops the last crumb so navigation stops one level up. With
                                    // crumbs [root, A, B], only root and A are visited.
                                    files.remove(files.size() - 1);
                                }
                                fileView.showContent();
                                visitFiles(files);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Crumb failures appear as a toast with the throwable's message; the
                            // loading state is not cleared.
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
        }

    }

    /**
     * 删除文件
     *
     * @param files 文件集合
     */
    public void deleteFiles(List<FileBean> files) {
        com.nordenix.newversion.file.UIShowFile.showDeleteDialog(this.getContext(), files);
    }

    public interface FileCustomModel extends BaseFileModel {
        Observable<List<FileBean>> getFidCrumbs(FileBean file);
    }

}
