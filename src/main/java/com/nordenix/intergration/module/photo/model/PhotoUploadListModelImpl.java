package com.nordenix.intergration.module.photo.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.FileBackupInfoListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.BackupStatus;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Model behind the upload list screen. It covers manual uploads chosen by the user and automatic
 * backup.
 */
public class PhotoUploadListModelImpl implements PhotoUploadListPresenter.PhotoUploadListModel {


    @Override
    public Observable<PhotoUploadListPresenter.PhotoUploadListData> getData() {
        return Observable.create(new Observable.OnSubscribe<PhotoUploadListPresenter.PhotoUploadListData>() {
            @Override
            public void call(Subscriber<? super PhotoUploadListPresenter.PhotoUploadListData> emitter) {
                // Each value is read in its own call in turn, so counts, info and states are not
                // one atomic snapshot.
                try {
                    Logger2.info("UploadModel  开始获取上传任务列表  ");
                    // Raw List type. The size is logged, so a null return would throw
                    // NullPointerException outside the YHSdkException catch.
                    List list = CoreRegistry.getCurrent().getPhotoRepository().getUploadTaskList();
                    Logger2.info("UploadModel  Model 中获取到的 任务列表  " + list.size());
                    // Only the manual tasks go into the bean. Automatic backup is shown only as
                    // the counts and state read below.
                    FileBackupInfoListBean manualBackupListBean = new FileBackupInfoListBean();
                    manualBackupListBean.init(list);
                    int remain = CoreRegistry.getCurrent().getFileManager().getPhotoUploadManager().getAutoRemainCount();
                    int error = CoreRegistry.getCurrent().getFileManager().getPhotoUploadManager().getAutoErrorCount();
                    PhotoBackupInfoBean photoBackupInfoBean = CoreRegistry.getCurrent().getFileManager().getPhotoUploadManager().getPhotoBackupInfo();
                    BackupStatus.UploadState autoPhotoUploadState = CoreRegistry.getCurrent().getFileManager().getPhotoUploadManager().getAutoUploadState();
                    BackupStatus.UploadState manualPhotoUploadState = CoreRegistry.getCurrent().getFileManager().getPhotoUploadManager().getManualUploadState();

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
                    // The fid is used when it is non-empty, otherwise temp_fid. For example, fid
                    // "" with temp_fid "t1" sends "t1".
                    idList.add(!TextUtils.isEmpty(item.getFid()) ? item.getFid() : item.getTemp_fid());
                }
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelUploadTasks(idList);
                    emitter.onNext(true);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                // Runs after the catch, so a failure emits onError and then onCompleted.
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
                    // Cancels a single manual task by bean rather than by id.
                    CoreRegistry.getCurrent().getFileManager().cancelManualTask(fileBean);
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
                    CoreRegistry.getCurrent().getFileManager().clearCompletedPhotoTasks();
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
                    CoreRegistry.getCurrent().getFileManager().pauseManualTasks();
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
                    CoreRegistry.getCurrent().getFileManager().resumeManualTasks();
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
                    CoreRegistry.getCurrent().getFileManager().resumeAutoTasks();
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
                    CoreRegistry.getCurrent().getFileManager().pauseAutoTasks();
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
                    // This calls resumeManualTasks, the same as resumeManualTasks(); no separate
                    // retry call is made.
                    CoreRegistry.getCurrent().getFileManager().resumeManualTasks();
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
                    // This calls resumeAutoTasks, the same as resumeAutoTasks().
                    CoreRegistry.getCurrent().getFileManager().resumeAutoTasks();
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Synchronous, unlike the rest, and runs on the caller's thread.
     */
    @Override
    public boolean getAutoUploadSwitch() {
        boolean autoUploadEnabled = false;
        try {
            autoUploadEnabled = CoreRegistry.getCurrent().getPhotoRepository().isAutoUploadEnabled();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        return autoUploadEnabled;
    }
}
