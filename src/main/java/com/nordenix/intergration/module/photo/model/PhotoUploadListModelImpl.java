/*
 * Supplies the photo upload list screen with its data and turns its task controls into RxJava 1
 * Observables over the file manager. getData gathers one PhotoUploadListData from several separate
 * core calls: the uploading files, the auto-backup remaining and failed counts, the current backup
 * info, and the auto and manual upload states. Each control method makes one file manager call and
 * emits true when it returns; a YHSdkException is printed and passed to onError. Manual and
 * automatic backup have separate pause and resume calls, and the two retry methods reuse the
 * resume calls. getAutoUploadSwitch alone is synchronous.
 */
package com.nordenix.intergration.module.photo.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadListModelImpl implements PhotoUploadListPresenter.PhotoUploadListModel {


    @Override
    public Observable<PhotoUploadListPresenter.PhotoUploadListData> getData() {
        return Observable.create(new Observable.OnSubscribe<PhotoUploadListPresenter.PhotoUploadListData>() {
            @Override
            public void call(Subscriber<? super PhotoUploadListPresenter.PhotoUploadListData> emitter) {
                try {
                    Logger2.info("UploadModel  开始获取上传任务列表  ");
                    // The list is raw-typed, so FileInfoListBeanUpload.init receives it unchecked;
                    // its size is logged before it is wrapped.
                    List list = CoreRegistry.getCurrent().getPhotoRepository().getUploadingFiles();
                    Logger2.info("UploadModel  Model 中获取到的 任务列表  " + list.size());
                    FileInfoListBeanUpload manualBackupListBean = new FileInfoListBeanUpload();
                    manualBackupListBean.init(list);
                    // remain and error are the photo auto-backup counts, kept apart from the
                    // manual list built just above.
                    int remain = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupCount();
                    int error = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupFailCount();
                    PhotoBackupInfoBean photoBackupInfoBean = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getCurrentBackupInfo();
                    FileManager.UploadState autoPhotoUploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                    FileManager.UploadState manualPhotoUploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getManualUploadState();

                    PhotoUploadListPresenter.PhotoUploadListData data = new PhotoUploadListPresenter.PhotoUploadListData();
                    data.manualBackupListBean = manualBackupListBean;
                    data.autoUploadTaskRemainCount = remain;
                    data.autoUploadTaskErrorCount = error;
                    data.photoBackupInfoBean = photoBackupInfoBean;
                    data.autoPhotoUploadState = autoPhotoUploadState;
                    data.manualPhotoUploadState = manualPhotoUploadState;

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
    public Observable<Boolean> cancelUploadTasks(final List<FileBean> fileBeans) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                List<String> idList = new ArrayList<>();
                for (FileBean item : fileBeans) {
                    idList.add(!TextUtils.isEmpty(item.getFid()) ? item.getFid() : item.getTemp_fid());
                }
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelUploadTasks(idList);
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
    public Observable<Boolean> cancelManualTask(final FileBean fileBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelUploadFile(fileBean);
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
    public Observable<Boolean> clearCompletedPhotoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().clearCompletedUploads();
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
    public Observable<Boolean> pauseManualTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().stopPhotoUploads();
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
    public Observable<Boolean> resumeManualTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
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
    public Observable<Boolean> resumeAutoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().resumePhotoAutoBackup();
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
    public Observable<Boolean> pauseAutoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().stopPhotoAutoBackup();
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
    public Observable<Boolean> retryManualFailTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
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
    public Observable<Boolean> retryAutoFailTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().resumePhotoAutoBackup();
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
    public boolean getAutoUploadSwitch() {
        boolean autoUploadEnabled = false;
        try {
            autoUploadEnabled = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        return autoUploadEnabled;
    }
}
