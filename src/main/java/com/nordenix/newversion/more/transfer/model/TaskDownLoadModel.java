/*
 * Serves the file download task list by wrapping calls to the current file manager and photo
 * repository in RxJava Observables. getData reads the downloading files, wraps them in a sorted
 * FileInfoListBeanDownload and adds the current download state. Each other method runs one file
 * manager command and emits true. Only YHSdkException is caught and sent to onError, and the work
 * runs at subscription on whatever thread the subscriber arranges.
 */
package com.nordenix.newversion.more.transfer.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanDownload;
import com.nordenix.newversion.more.transfer.presenter.TaskDownloadPresenter;

import java.util.ArrayList;
import java.util.List;

public class TaskDownLoadModel implements TaskDownloadPresenter.FileDownloadListModel {

    @Override
    public Observable<TaskDownloadPresenter.FileDownloadListData> getData() {
        return Observable.create(new Observable.OnSubscribe<TaskDownloadPresenter.FileDownloadListData>() {
            @Override
            public void call(Subscriber<? super TaskDownloadPresenter.FileDownloadListData> emitter) {
                try {
                    // Fetched inside call, so each subscription reads the repository anew.
                    List<FileBean> list = CoreRegistry.getCurrent().getPhotoRepository().getDownloadingFiles();
                    FileInfoListBeanDownload fileInfoListBeanDownload = new FileInfoListBeanDownload();
                    // init keeps this list itself and sorts it, so from here on the list is the
                    // one held by data.fileDownloadInfoListBean.
                    fileInfoListBeanDownload.init(list);
                    TaskDownloadPresenter.FileDownloadListData data = new
                            TaskDownloadPresenter.FileDownloadListData();
                    data.fileDownloadInfoListBean = fileInfoListBeanDownload;
                    // Read in the same call right after the file list, so the presenter receives
                    // both in one FileDownloadListData.
                    data.fileDownloadState = CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadState();

                    emitter.onNext(data);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> cancelDownloadTasks(final List<FileBean> beans) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                // Converts the beans to their fids in the same order. This loop runs outside the
                // try, so a failure here is not turned into onError by the catch below.
                List<String> list = new ArrayList<>();
                for (FileBean bean : beans) {
                    list.add(bean.getFid());
                }
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelDownloadTasks(list);
                    emitter.onNext(true);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                // onCompleted is called after the try block on both paths, not only after onNext.
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> cancelDownloadTask(final FileBean bean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // Unlike cancelDownloadTasks, this hands the whole bean to the file manager
                    // rather than its fid.
                    CoreRegistry.getCurrent().getFileManager().cancelDownload(bean);
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> clearCompletedDownloadTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // Clears every completed download in the file manager. No
                    // FileInfoListBeanDownload rows are changed here; that class has its own
                    // deleteDownloadCompleteFile.
                    CoreRegistry.getCurrent().getFileManager().clearCompletedDownloads();
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteCompleteDownloadTask(final String fid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // Clears one completed download by fid; the list bean's
                    // deleteDownloadCompleteTask takes the same fid.
                    CoreRegistry.getCurrent().getFileManager().clearCompletedDownload(fid);
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> resumeTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // Resumes through resumeDownloads, while retryFailTasks calls
                    // resumeDownloadTasksAndCount.
                    CoreRegistry.getCurrent().getFileManager().resumeDownloads();
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<Boolean> pauseTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // Pauses by calling stopDownloadTasks. The emitted true means only that the
                    // call returned without a YHSdkException.
                    CoreRegistry.getCurrent().getFileManager().stopDownloadTasks();
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> retryFailTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // The value returned by resumeDownloadTasksAndCount is not used; subscribers
                    // get true whatever it returns.
                    CoreRegistry.getCurrent().getFileManager().resumeDownloadTasksAndCount();
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });

    }
}
