/*
 * Shared model layer that turns the file manager's callback-based directory listing and sync calls
 * into RxJava Observables. getDirFiles emits one DirFileRequestBean per callback. Each bean
 * carries the requested folder as its parent and holds either a sorted page of files or a list of
 * info updates. syncDirFiles emits each batch of synced file infos as a list. Subclasses supply
 * the root listing and may route particular folders to it before falling back to this
 * implementation.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseFileModel implements AbstractFilePresenter.BaseFileModel {


    /**
     * Nothing is requested until subscription, and each subscription issues a fresh getDirFiles
     * call; fileBean and sorter are captured for use in every callback.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(final com.nordenix.intergration.bean.file.FileBean fileBean, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    // Set only by onError, and read once the call returns to decide whether
                    // completion is sent.
                    final boolean[] failed = new boolean[1];
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(fileBean.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // Cancellation is logged and emitted as an empty list rather than an
                            // error, so completion still follows.
                            Logger2.log("GetDirFiles -> BaseFileModel  Empty");
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.parentFileBean = fileBean;
                            requestBean.fileBeanList = new ArrayList<>();
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onPageLoaded(List<com.nordenix.intergration.bean.file.FileBean> fileBeanList) {
                            Logger2.log("GetDirFiles -> BaseFileModel  GetFileCount  " + (fileBeanList != null ? fileBeanList.size() : 0));
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.parentFileBean = fileBean;
                            requestBean.fileBeanList = fileBeanList;
                            // Sorting mutates the callback's list in place, and the emitted bean
                            // holds that same list.
                            sorter.sortList(requestBean.fileBeanList, true);
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] fileInfos) {
                            Logger2.log("GetDirFiles -> BaseFileModel  UpdateFileCount  " + (fileInfos != null ? fileInfos.length : 0));
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.parentFileBean = fileBean;
                            // A null array becomes an empty list, so subscribers always receive a
                            // non-null updateInfos from this callback.
                            requestBean.updateInfos = fileInfos != null ? new ArrayList<AppModuleFileInfo>(Arrays.asList(fileInfos)) : new ArrayList<AppModuleFileInfo>();
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            Logger2.log("GetDirFiles -> error    " + errorInfo);
                            failed[0] = true;
                            subscriber.onError(new Exception(errorInfo));
                        }
                    });
                    // Completion is sent as soon as getDirFiles returns, unless an error was
                    // reported; an error reported through the callback after this point comes
                    // after completion.
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    // An exception thrown by the call itself becomes onError, and completion is
                    // not sent in that case.
                    Logger2.log("GetDirFiles -> exception    ", e);
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Uses the same callback-to-Observable pattern for syncing a path: each loaded info array is
     * emitted as a new list, and a warning is passed on as an error.
     */
    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String path) {
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(final Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(path, new FileCallbacks.FileInfoCallback() {
                        @Override
                        public void onFileInfoLoaded(AppModuleFileInfo[] fileInfos) {
                            subscriber.onNext(new ArrayList<AppModuleFileInfo>(Arrays.asList(fileInfos)));
                        }

                        @Override
                        public void onWarning(String errorInfo) {
                            subscriber.onError(new Exception(errorInfo));
                        }
                    });
                    // No failure flag is kept here, so completion is sent once the sync call
                    // returns, whether or not onWarning fired before it.
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
