/*
 * Drives the main file library screen: a directory stack kept by AbstractFilePresenter (dirList,
 * fileListBeanHashMap), backed by FileLibraryModel. Local disk folders and the encrypted hidden
 * space get special handling. init resets view and presenter state, then starts a full sync and a
 * root listing side by side, and later update batches are merged into lists already shown.
 * getDirType reads the top of the stack to give the view its mode. visitFile controls entry to
 * disk folders and the hidden space before handing off to the base navigation. moveLocalFile runs
 * a local move on ThreadPool and reports progress on the main thread.
 */
package com.nordenix.intergration.module.file.presenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.file.model.FileCrumbModel;
import com.nordenix.intergration.module.file.model.FileLibraryModel;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.List;
import rx.schedulers.Schedulers;

public class FileLibraryPresenter extends AbstractFilePresenter {


    private FileLibraryModel fileLibraryModel;
    private FileCrumbModel fileCrumbModel;
    private BaseFileView fileView;

    /**
     * Mode of the current directory as reported by getDirType; NORMAL_ROOT also stands for an
     * empty stack.
     */
    public enum DirType {
        NORMAL_ROOT, NORMAL_DIR, DISK_DIR, DISK_ROOT, ENCRYPT_ROOT, ENCRYPT_DIR
    }

    public FileLibraryPresenter(final BaseActivity context, BaseFileView fileView) {
        super(context);
        this.fileView = fileView;
        fileLibraryModel = new FileLibraryModel();
        fileCrumbModel = new FileCrumbModel();
    }

    @Override
    protected BaseFileView getFileView() {
        return this.fileView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileLibraryModel;
    }

    @Override
    public void init() {
        // Both the view and the presenter's stack are cleared first, so a repeated init starts
        // from an empty tree.
        fileView.clear();
        clear();
        fileView.showLoading();
        // The sync runs independently of the root listing below. If it fails, the view switches to
        // the empty state even when the root list has already appeared.
        fileLibraryModel.dumpAllFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        ToastUtil.show("文件已同步");
                        Logger2.info("文件同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fileView.showEmpty();
                        ToastUtil.show("文件同步失败：" + throwable.getMessage() + "");
                    }
                });
        fileLibraryModel.getRootFiles(fileSorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
                    @Override
                    public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                        // A non-null fileBeanList opens a new directory level. Otherwise
                        // updateInfos change the list already stored under the parent fid by an
                        // earlier addFileList.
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
                            Logger2.log("GetDirFiles -> FileLibraryPresenter  FileCount  " + fileList.getFileBeanList().size() + "  HeadFileCount  " + fileList.getHeadFileList().size());
                            // The order matters: the view gets the dir first, then its contents,
                            // and only then is the list stored for later updates.
                            fileView.addDirAndLoading(fileList.getParentFileBean());
                            fileView.setFileListToDir(fileList);
                            addFileList(fileList);
                        } else if (dirFileRequestBean.updateInfos != null) {
                            fileListBeanHashMap.get(dirFileRequestBean.parentFileBean.getFid())
                                    .updateByFileOperation(dirFileRequestBean.updateInfos, fileSorter);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fileView.showEmpty();
                        Logger2.log("FileRoot初始化失败 ", throwable);
                    }
                });
    }

    /**
     * 获取文件目录类型
     *
     * @return DirType
     */
    public DirType getDirType() {
        // Checks run against the top of the stack in a fixed order. The disk root test comes
        // before the drive/file test, so a folder that passes both reports DISK_ROOT. Anything not
        // matched falls through to NORMAL_DIR.
        if (dirList.isEmpty()) {
            return DirType.NORMAL_ROOT;
        }
        if (getCurrentDir().isLocalDiskRoot()) {
            return DirType.DISK_ROOT;
        }
        if (getCurrentDir().isLocalDiskDrive() || getCurrentDir().isLocalDiskFile()) {
            return DirType.DISK_DIR;
        }
        if (getCurrentDir().isEncryptRoot()) {
            return DirType.ENCRYPT_ROOT;
        }
        if (getCurrentDir().isEncryptChild()) {
            return DirType.ENCRYPT_DIR;
        }
        return DirType.NORMAL_DIR;
    }

    /**
     * 回退到根目录
     */
    public void backToRoot() {
        // Pops one level per call to fileView.back(). The loop ends only because that call shrinks
        // dirList, and it stops when one entry, the root, is left.
        while (dirList.size() > 1) {
            fileView.back();
        }
    }

    /**
     * 加密 退出加密空间
     */
    public void lockEncryptDir() {
        // The unlock flag is cleared before the password screen opens, so a later visit to the
        // hidden root goes through the password or setup screen again. The stack is then unwound
        // to the root.
        ModuleMgr.getUserMgr().setDirPwdVerified(false);
        UIShowFile.showIntoHiddenInputActivity(getContext());
        backToRoot();
    }

    /**
     * 删除文件
     *
     * @param files 文件集合
     */
    public void deleteFiles(List<FileBean> files) {
        com.nordenix.newversion.file.UIShowFile.showDeleteDialog(this.getContext(), files);
    }

    public void moveLocalFile(final List<FileBean> fileBeen) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("迁移中...");
        progressDialog.setCanceledOnTouchOutside(false);
        // This button only dismisses the dialog; the move task on the pool keeps running.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "后台迁移", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        // releaseFiles is called off the main thread. Every callback that touches the dialog or
        // shows a toast goes back through ThreadHelper.runOnMainThread, because Android views may
        // only be touched from the main thread.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    CoreRegistry.getCurrent().getFileManager().releaseFiles(fileBeen, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void start() {
                        }

                        @Override
                        public void notifyResult(AppModuleFileInfo[] appModuleFileInfos) {
                            handleMoveResult(appModuleFileInfos);
                        }

                        public void handleMoveResult(AppModuleFileInfo[] appModuleFileInfos) {

                        }

                        @Override
                        public void notifyProgress(final int status, final String message, final long current, final long total) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // status 2 means the move failed
                                    if (status == 2) {
                                        progressDialog.dismiss();
                                        ToastUtil.show(message);
                                    } else {
                                        // With current 3 and total 10, the dialog reads 迁移中...
                                        // 3/10.
                                        String msg = "迁移中...   " + current + "/" + total;
                                        progressDialog.setMessage(msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void complete() {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // When the move finishes, the moved files are reported as
                                    // deleted from the directory at the top of the stack, and
                                    // selection mode is closed.
                                    FileMsgSender.deleteFiles(getCurrentDir().getFid(), fileBeen);
                                    FileMsgSender.closeSelect();
                                    ToastUtil.show("迁移成功");
                                }
                            });
                        }
                    });
                } catch (final YHSdkException e) {
                    // A YHSdkException from releaseFiles closes the dialog and shows its message
                    // on the main thread.
                    e.printStackTrace();
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.show(e.getMessage());
                        }
                    });
                }
            }
        });
    }


    @Override
    public void visitFile(FileBean file) {
        // Local disk entries are open only to an admin; a missing current cluster counts as non-admin.
        if (file.isLocalDiskFile()) {
            if (AppConfig.currentCluster == null || !AppConfig.currentCluster.isAdmin()) {
                ToastUtil.show("只有管理员可以访问硬盘空间");
            } else {
                super.visitFile(file);
            }
        } else if (file.isEncryptRoot()) {
            if (ModuleMgr.getUserMgr().isDirPwdVerified()) {
                // When unlocked, navigation goes to the encrypt root fetched from the file module,
                // not the tapped entry. A null there means the hidden-space info has not synced
                // yet.
                FileBean encryptRoot = CoreRegistry.getCurrent().getFileManager().getSelectedFile();
                if (encryptRoot != null) {
                    super.visitFile(encryptRoot);
                } else {
                    ToastUtil.show("暂未同步到隐藏空间信息");
                }
            } else {
                // When locked, a set directory password leads to the password screen. With no app
                // lock or no dir password, the setup screen opens instead.
                if (ModuleMgr.getUserMgr().getUserInfo().getAppLock() != null
                        && ModuleMgr.getUserMgr().getUserInfo().getAppLock().hasDirPwd()) {
                    UIShowFile.showIntoHiddenInputActivity(getContext());
                } else {
                    UIShowFile.showIntoHiddenSettingActivity(getContext());
                }
            }
        } else {
            super.visitFile(file);
        }
    }

}
