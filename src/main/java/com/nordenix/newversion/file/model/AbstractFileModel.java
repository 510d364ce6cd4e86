/*
 * Wraps the file manager's callback-based directory listing and sync calls in RxJava 1 Observables
 * for the presenter's BaseFileModel interface. Each subscription fetches the file manager again
 * through CoreRegistry.getCurrent(). Each success callback becomes an onNext, carrying either a
 * DirFileRequestBean or a list of file infos. Error callbacks and a thrown YHSdkException become
 * onError. The concrete subclass in this package supplies root listing and paging.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class AbstractFileModel implements AbstractFilePresenter.BaseFileModel {

    @Override
    public Observable<DirFileRequestBean> getDirFiles(final FileBean parent, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    // A one-element array is used because the anonymous callback can only capture
                    // effectively final locals, yet it must record that onError ran so the
                    // trailing onCompleted is skipped.
                    final boolean[] failed = new boolean[1];
                    // onCompleted runs right after requestDirFiles returns, unless an error was
                    // reported, so values reach the subscriber only if the callbacks fire before
                    // that point.
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(parent.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            Logger2.log("GetDirFiles -> AbstractFileModel  onEmpty thread:" + Thread.currentThread().getId());
                            // A cancel is not raised as an error. It is emitted as an empty,
                            // non-null fileBeanList, so consumers that test fileBeanList for null
                            // still take the listing path.
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = parent;
                            dirFileRequestBean.fileBeanList = new ArrayList<>();
                            Logger2.log("GetDirFiles -> AbstractFileModel onEmpty 调用onNext开始:" + subscriber.isUnsubscribed());
                            subscriber.onNext(dirFileRequestBean);
                            Logger2.log("GetDirFiles -> AbstractFileModel onEmpty 调用onNext结束");
                        }

                        @Override
                        public void onPageLoaded(List<FileBean> fileBeanList) {
                            Logger2.log("GetDirFiles -> AbstractFileModel  GetFileCount  " + (fileBeanList != null ? fileBeanList.size() : 0));
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = parent;
                            dirFileRequestBean.fileBeanList = fileBeanList;
                            // sortList gets the very list object the bean holds and runs before
                            // onNext, so the subscriber sees whatever order it leaves.
                            sorter.sortList(fileBeanList, true);
                            subscriber.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] fileInfos) {
                            Logger2.log("GetDirFiles -> AbstractFileModel  UpdateFileCount  " + (fileInfos != null ? fileInfos.length : 0));
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = parent;
                            // A null array becomes an empty list. The array is copied into a new
                            // ArrayList, which gives consumers a resizable list that Arrays.asList
                            // alone would not.
                            dirFileRequestBean.updateInfoList = fileInfos != null ? new ArrayList<>(Arrays.asList(fileInfos)) : new ArrayList<AppModuleFileInfo>();
                            subscriber.onNext(dirFileRequestBean);
                        }


                        @Override
                        public void onError(String msg) {
                            // The message is wrapped in a plain Exception, and no onCompleted
                            // follows it.
                            failed[0] = true;
                            subscriber.onError(new Exception(msg));
                        }
                    });
                    Logger2.log("GetDirFiles -> AbstractFileModel  方法调用结束");
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    // A YHSdkException thrown while starting the listing reaches onError
                    // unwrapped, while callback errors arrive as a plain Exception.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String fid) {
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(final Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                try {
                    Logger2.log("SyncDirFiles-> AbstractFileModel  start  " + fid);
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(fid, new FileCallbacks.FileInfoCallback() {

                        @Override
                        public void onFileInfoLoaded(AppModuleFileInfo[] fileInfos) {
                            Logger2.log("SyncDirFiles-> AbstractFileModel  onNext  sync_count：" + fileInfos.length);
                            subscriber.onNext(new ArrayList<>(Arrays.asList(fileInfos)));
                        }

                        @Override
                        public void onWarning(String msg) {
                            Logger2.log("SyncDirFiles-> AbstractFileModel  onError  sync_count：" + msg);
                            subscriber.onError(new Exception(msg));
                        }
                    });
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
                // This log sits after the try/catch, so it is written on both the success path and
                // the exception path.
                Logger2.log("SyncDirFiles-> AbstractFileModel  end  " + fid);
            }
        });
    }

}
