/*
 * Presenter for a screen that lists files that can be released to free space on the device. init
 * loads the first page with an empty start token and switches the view between loading, empty and
 * list. setSupportLoading enables load-more while hasNext is true and wires the scroll-end
 * listener to appendReleaseList, which fetches from nextStart and appends to the same list.
 * mainFileListBean holds the current list, and file_delete messages remove files from it.
 * releaseCapacity asks for confirmation, then runs the release through the current core's file
 * manager inside an Observable, updates a progress dialog, and ends with a success dialog or a
 * failure toast.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.more.boxmgr.model.ReleaseCapacityModel;
import com.nordenix.newversion.more.boxmgr.widget.FileListViewRelease;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.CommonAlertDialog;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReleaseCapacityPresenter extends BasePresenter {
    private IReleaseCapacityView releaseCapacityView;
    private IReleaseCapacityModel releaseCapacityModel;
    private FileSorter fileSorter;
    /**
     * Current list shown on screen; null until the first page loads, and delete ignores messages
     * until then.
     */
    private FileListBean mainFileListBean;

    public interface IReleaseCapacityModel {
        Observable<FileListBean> getReleaseFileList(String start);
    }

    public interface IReleaseCapacityView extends CommonContentView {
        void setReleaseFileList(FileListBean fileListBean);

        FileListViewRelease getFileReleaseFileListView();
    }

    public ReleaseCapacityPresenter(BaseActivity activity, IReleaseCapacityView releaseCapacityView) {
        super(activity);
        this.releaseCapacityModel = new ReleaseCapacityModel();
        this.releaseCapacityView = releaseCapacityView;
        // The stored int is used as an ordinal into FileSorter.values(); when no preference
        // exists, MODIFY_TIME's ordinal is the default.
        fileSorter = FileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_sort_type", FileSorter.MODIFY_TIME.ordinal())];
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // The deleted files arrive in the message under the key "fileBeanList" and are
                // cast without a check.
                List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                delete(fileBeanList);
            }
        });
    }

    /**
     * Does nothing until mainFileListBean has been loaded. Removal uses removeAll, which relies on
     * FileBean equality.
     */
    private void delete(List<FileBean> fileBeans) {
        if (mainFileListBean == null) {
            return;
        }
        List<FileBean> fileListBeanLayer = mainFileListBean.getFileBeanList();
        fileListBeanLayer.removeAll(fileBeans);
        // removeAll already changed the list in place; setting it back keeps the bean's own
        // reference in step.
        mainFileListBean.setFileBeanList(fileListBeanLayer);
        if (mainFileListBean.isEmpty()) {
            releaseCapacityView.showEmpty();
        } else {
            releaseCapacityView.setReleaseFileList(mainFileListBean);
            releaseCapacityView.showList();
        }
    }

    @Override
    public void init() {
        // Every outcome after this ends in showEmpty or showList, so the loading state never stays
        // up. A null page or any error shows the empty state.
        releaseCapacityView.showLoading();
        releaseCapacityModel.getReleaseFileList("").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean releaseFileListBean) {
                if (releaseFileListBean != null) {
                    // A new wrapper is built around the same list object, and later pages are
                    // appended to that list by appendReleaseList.
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(releaseFileListBean.getFileBeanList());
                    fileListBean.setNextStart(releaseFileListBean.getNextStart());
                    fileListBean.setHasNext(releaseFileListBean.hasNext());
                    releaseCapacityView.setReleaseFileList(fileListBean);
                    // Load-more is configured from this page's hasNext before the bean becomes the
                    // current list.
                    setSupportLoading(fileListBean);
                    mainFileListBean = fileListBean;
                    if (fileListBean.isEmpty()) {
                        releaseCapacityView.showEmpty();
                    } else {
                        releaseCapacityView.showList();
                    }
                } else {
                    releaseCapacityView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                releaseCapacityView.showEmpty();
                Logger2.error(throwable.getMessage());
            }
        });
    }

    /**
     * Mutates the given bean in place: the new page's files are appended, nextStart advances and
     * hasNext is updated before the view is reset. When hasNext turns false, setSupportLoading
     * disables load-more, so no further pages are requested. On error the stack trace is printed
     * and the list and load-more state stay unchanged.
     */
    public void appendReleaseList(final FileListBean fileListBean) {
        releaseCapacityModel.getReleaseFileList(fileListBean.getNextStart()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean phase) {
                fileListBean.getFileBeanList().addAll(phase.getFileBeanList());
                fileListBean.setNextStart(phase.getNextStart());
                fileListBean.setHasNext(phase.hasNext());
                releaseCapacityView.setReleaseFileList(fileListBean);
                setSupportLoading(fileListBean);
                mainFileListBean = fileListBean;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Two steps: this confirm dialog, then the progress dialog in showReleaseCapacityDialog.
     * Cancel leaves the files untouched.
     */
    public void releaseCapacity(final List<FileBean> files) {
        CommonAlertDialog dialog = new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.more_deviceManage_releaseSpace_releaseAlert_title));
        dialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel));
        dialog.addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReleaseCapacityDialog(getContext(), files);
            }
        }).show4();
    }

    private void showReleaseCapacityDialog(final Context context, final List<FileBean> files) {
        // The dialog cannot be closed by touching outside it, so it stays up until the Observable
        // reaches success or error.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getContext().getResources().getString(R.string.more_deviceManage_releaseSpace_releasing));
        dialog.show();
        // Wraps the callback-based releaseFiles call in an Observable, so that the complete
        // callback becomes a single true emission and a result of 2 becomes an error.
        Observable.OnSubscribe<Boolean> boolA = new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().releaseFiles(files, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(int res, String errorMsg, final long totalSpace, final long residualSpace) {
                            // a result of 2 means the release failed
                            if (res == 2) {
                                subscriber.onError(new Exception(errorMsg));
                            } else {
                                // Posting keeps each dialog update on the main thread, whichever
                                // thread calls notifyProgress.
                                ChainedApp.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // totalSpace and residualSpace are inserted as raw numbers
                                        // through String.valueOf, not as formatted sizes.
                                        String content = String.format(getContext().getResources().getString(R.string.more_deviceManage_releaseSpace_release_progress), String.valueOf(totalSpace), String.valueOf(residualSpace));
                                        dialog.setMessage(content);
                                    }
                                });
                            }
                        }

                        @Override
                        public void complete() {
                            // One true value followed by completion, so the success dialog is
                            // shown once.
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void notifyResult(AppModuleFileInfo[] obj) {

                        }
                    });
                } catch (YHSdkException e) {
                    // A YHSdkException thrown here is printed and passed on as an error, so the
                    // progress dialog closes.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        };
        // The release is subscribed on the Schedulers scheduler and observed on the AndroidSchedulers
        // scheduler, so dialog updates happen there.
        Observable.create(boolA).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The success dialog opens before the progress dialog is dismissed.
                CommonAlertDialog successDialog = new CommonAlertDialog(context, getContext().getResources().getString(R.string.more_deviceManage_releaseSpace_release_succeed));
                successDialog.addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat)).show4();
                dialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The toast appends the exception message after the generic failure text,
                // separated by a full-width colon.
                String failedString = getContext().getResources().getString(R.string.all_operationFailed) + "：" + throwable.getMessage();
                ToastUtil.show(failedString);
                dialog.dismiss();
            }
        });
    }

    /**
     * Called after every page load. The scroll-end listener is set again each time and gets back
     * the list bean to extend, and load-more is switched off once a page reports no next page.
     */
    private void setSupportLoading(FileListBean fileListBean) {
        if (fileListBean.hasNext()) {
            this.releaseCapacityView.getFileReleaseFileListView().setLoadMoreEnable(true);
            this.releaseCapacityView.getFileReleaseFileListView().setOnScrollEndListener(new IFileListView.OnScrollEndListener() {
                @Override
                public void onLoadMore(FileListBean fileListBean) {
                    appendReleaseList(fileListBean);
                }
            });
        } else {
            this.releaseCapacityView.getFileReleaseFileListView().setLoadMoreEnable(false);
        }
    }
}
