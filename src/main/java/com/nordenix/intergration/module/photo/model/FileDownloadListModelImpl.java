/*
 * Wraps the photo repository's list of downloading files and the file manager's download controls
 * as RxJava 1 Observables for the download-list presenter. Each method builds its Observable with
 * Observable.create, so the core call runs only when something subscribes, on whatever thread the
 * subscriber arranges, and runs again on each new subscription. Each method reaches the core
 * through CoreRegistry.getCurrent() at subscribe time rather than through a held field. The
 * command methods emit a single true when the core call returns; a YHSdkException is printed and
 * passed to onError instead.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.FileDownloadInfoListBean;
import com.nordenix.intergration.module.photo.presenter.FileDownloadListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadListModelImpl implements FileDownloadListPresenter.FileDownloadListModel {

    @Override
    public Observable<FileDownloadListPresenter.FileDownloadListData> getData() {
        return Observable.create(new Observable.OnSubscribe<FileDownloadListPresenter.FileDownloadListData>() {
            @Override
            public void call(Subscriber<? super FileDownloadListPresenter.FileDownloadListData> emitter) {
                try {
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getPhotoRepository().getDownloadingFiles();
                    FileDownloadInfoListBean fileDownloadInfoListBean = new FileDownloadInfoListBean();
                    fileDownloadInfoListBean.init(fileBeanList);
                    FileDownloadListPresenter.FileDownloadListData fileDownloadListData = new FileDownloadListPresenter.FileDownloadListData();
                    fileDownloadListData.fileDownloadInfoListBean = fileDownloadInfoListBean;
                    fileDownloadListData.fileDownloadState = CoreRegistry.getCurrent().getFileManager().getDownloadStatusHolder().getDownloadState();
                    emitter.onNext(fileDownloadListData);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    // A YHSdkException from either core call ends the stream with onError and no
                    // item; exceptions of other types are not caught by this handler.
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> cancelDownloadTasks(final List<FileBean> fileBeans) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                // The ids are collected before the try block, outside the YHSdkException handler.
                List<String> idList = new ArrayList<>();
                for (FileBean item : fileBeans) {
                    idList.add(item.getFid());
                }
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelDownloadTasks(idList);
                    emitter.onNext(true);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> cancelDownloadTask(final FileBean fileBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelDownload(fileBean);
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
    public Observable<Boolean> resumeTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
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
