/*
 * Lets the user pick files from the normal file tree and copy them into the share root. Browsing
 * reuses the AbstractFilePresenter machinery: getFileView and getFileModel supply this screen's
 * view and a BaseNormalFileModel, and init() loads the root listing. shareFiles then calls the
 * file manager's copyFiles into destinationDir, which the constructor resolves once. It turns the
 * copy's progress callback into a single-value Observable that drives a progress dialog and, on
 * success, calls getContext().finish().
 */
package com.nordenix.intergration.module.share.presenter;

import android.app.ProgressDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.model.BaseNormalFileModel;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareFileAdditionPresenter extends AbstractFilePresenter {

    private ShareFileAdditionView fileView;
    private BaseNormalFileModel fileModel;
    private FileBean destinationDir;

    public ShareFileAdditionPresenter(BaseActivity baseActivity, ShareFileAdditionView fileView) {
        super(baseActivity);
        this.fileView = fileView;
        this.fileModel = new BaseNormalFileModel();
        try {
            // Resolved once here. If the lookup throws, the stack trace is printed and
            // destinationDir keeps its null default.
            destinationDir = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * The superclass reaches this screen's view and model through these two overrides.
     */
    @Override
    protected BaseFileView getFileView() {
        return fileView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileModel;
    }

    @Override
    public void init() {
        fileView.showLoading();
        // Each emitted bean is handled as either a listing (fileBeanList set) or an update
        // (updateInfos set); a bean with neither is ignored. fileSorter is inherited.
        fileModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                if (dirFileRequestBean.fileBeanList != null) {
                    FileListBean fileListBean = new FileListBean();
                    fileView.showContent();
                    if (dirFileRequestBean.parentFileBean != null) {
                        fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                    }
                    if (dirFileRequestBean.headerFileBeanList != null) {
                        fileListBean.setHeadFileList(dirFileRequestBean.headerFileBeanList);
                    }
                    fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                    // The parent directory entry is added to the view before its files are set
                    // into it.
                    fileView.addDirAndLoading(fileListBean.getParentFileBean());
                    fileView.setFileListToDir(fileListBean);
                    addFileList(fileListBean);
                } else if (dirFileRequestBean.updateInfos != null) {
                    // Looks the list up by the parent's fid in the inherited map and merges the
                    // changes using the same sorter. The lookup expects a list for that parent to
                    // be in the map already.
                    fileListBeanHashMap.get(dirFileRequestBean.parentFileBean.getFid()).updateByFileOperation(dirFileRequestBean.updateInfos, fileSorter);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // Any load error ends in the empty state; the throwable is only printed.
                fileView.showEmpty();
            }
        });
    }

    /**
     * showEmpty is redeclared from BaseFileView without change.
     */
    public interface ShareFileAdditionView extends BaseFileView {

        @Override
        void showEmpty();

    }

    public void shareFiles(final List<FileBean> fileBeanList) {
        // The dialog's text is rewritten with progress counts while the copy runs.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("共享中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> emitter) {
                // Set on the first status-2 report so that complete() does not emit success after
                // an error was already sent.
                final AtomicBoolean failed = new AtomicBoolean();
                try {
                    // All selected files go into the folder named by destinationDir.getFid() in
                    // one copyFiles call.
                    CoreRegistry.getCurrent().getFileManager().copyFiles(fileBeanList, destinationDir.getFid(), new IAppModuleProgressCallback<AppModuleFileInfo>() {

                        @Override
                        public void notifyResult(AppModuleFileInfo[] fileInfos) {

                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(final int status, final String message, final long fileCount, final long totalCount) {
                            // status 2 reports a failed operation. After this error the stream is
                            // finished, so a later complete() call has no effect on the subscriber.
                            if (status == 2) {
                                failed.set(true);
                                emitter.onError(new Exception(message));
                            }
                            // Dialog updates go through postToMainThread because this callback
                            // runs outside the observeOn chain. For example, fileCount 3 and
                            // totalCount 10 append 3/10 to the message.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // status 2 reports a failed operation
                                    if (status == 2) {
                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.setMessage("共享中...   " + fileCount + "/" + totalCount);
                                    }

                                }
                            });
                        }

                        @Override
                        public void complete() {
                            // With no failure, complete() emits true and completes; the value
                            // emitted is always true.
                            if (failed.get()) {
                                return;
                            }
                            emitter.onNext(true);
                            emitter.onCompleted();
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                progressDialog.dismiss();
                // Success closes the screen through getContext().finish(), then shows the success
                // toast.
                getContext().finish();
                ToastUtil.show("共享成功");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failure keeps the screen open and appends the throwable's message to the failure
                // text.
                ToastUtil.show("共享失败，" + throwable.getMessage());
                progressDialog.dismiss();
            }
        });
    }
}
