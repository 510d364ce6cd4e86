/*
 * Adapts the photo upload backend reached through CoreRegistry.getCurrent() to the presenter's
 * model interface. Each method except getAutoUploadSwitch wraps one backend call in a cold RxJava
 * 1 Observable. Nothing runs when such a method returns: the wrapped work runs once per
 * subscription, on whatever scheduler the subscriber picks, so the caller decides threading and
 * can re-subscribe to repeat it. On success the wrapped call emits a single value and completes,
 * and a YHSdkException is printed and handed to onError. getData joins the manual task list,
 * auto-backup counters and both upload states into one PhotoUploadListData snapshot, while
 * getAutoUploadSwitch answers synchronously.
 */
package com.nordenix.newversion.more.transfer.model;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.more.transfer.bean.FileInfoListBeanUpload;
import com.nordenix.newversion.more.transfer.presenter.TaskUploadPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TaskUploadModel implements TaskUploadPresenter.ITaskUploadModel {
    @Override
    public Observable<TaskUploadPresenter.PhotoUploadListData> getData() {
        // The snapshot is read again on each subscription, so a presenter that subscribes anew on
        // each refresh gets current values rather than a cached result.
        return Observable.create(new Observable.OnSubscribe<TaskUploadPresenter.PhotoUploadListData>() {
            @Override
            public void call(Subscriber<? super TaskUploadPresenter.PhotoUploadListData> subscriber) {
                try {
                    Logger2.debug("UploadModel  开始获取上传任务列表  ");
                    // The manual task list comes from the photo repository, while the counters,
                    // backup info and states below come from the file manager and its upload
                    // status holder.
                    List<FileBean> taskBeansList = CoreRegistry.getCurrent().getPhotoRepository().getUploadingFiles();
                    Logger2.debug("UploadModel  Model 中获取到的 任务列表  " + taskBeansList.size());
                    FileInfoListBeanUpload manualUploadBackupTaskBeens = new FileInfoListBeanUpload();
                    // The raw FileBean list is turned into the list bean before it goes into the
                    // result, so the presenter receives the bean form, not the raw list.
                    manualUploadBackupTaskBeens.init(taskBeansList);
                    // Auto backup is reported only as a remaining count and a failed count, not as
                    // a per-file list like the manual tasks.
                    int autoUploadTaskRemainCount = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupCount();
                    int autoUploadTaskErrorCount = CoreRegistry.getCurrent().getFileManager().getPhotoAutoBackupFailCount();
                    PhotoBackupInfoBean photoBackupInfoBean = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getCurrentBackupInfo();
                    // Auto and manual uploads carry separate states, so one can be paused while
                    // the other runs.
                    FileManager.UploadState autoPhotoUploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                    //手动上传的状态
                    FileManager.UploadState manualUploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getManualUploadState();

                    //返回值
                    TaskUploadPresenter.PhotoUploadListData data = new TaskUploadPresenter.PhotoUploadListData();
                    data.manualBackupListBean = manualUploadBackupTaskBeens;
                    data.autoUploadTaskRemainCount = autoUploadTaskRemainCount;
                    data.autoUploadTaskErrorCount = autoUploadTaskErrorCount;
                    data.photoBackupInfoBean = photoBackupInfoBean;

                    data.autoPhotoUploadState = autoPhotoUploadState;
                    data.manualPhotoUploadState = manualUploadState;

                    // Emitted only after every read above has succeeded; if any of them throws
                    // YHSdkException, no partial data is sent and the subscriber receives only
                    // onError.
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> cancelUploadTasks(final List<FileBean> fileBeans) {
        // Cancels a batch of tasks in one backend call rather than one call per bean.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<String> fids = new ArrayList<>();
                for (FileBean fileBean : fileBeans) {
                    // A task is identified by its fid, falling back to temp_fid when fid is null
                    // or empty, since TextUtils.isEmpty treats both alike. For example, a bean
                    // without a fid but with temp_fid t1 contributes t1.
                    String tempFid = TextUtils.isEmpty(fileBean.getFid()) ? fileBean.getTemp_fid() : fileBean.getFid();
                    // Ids keep input order and duplicates are not removed; an empty bean list
                    // sends an empty id list to the file manager.
                    fids.add(tempFid);
                }
                boolean result;
                try {
                    // True only means this call returned without a YHSdkException.
                    CoreRegistry.getCurrent().getFileManager().cancelUploadTasks(fids);
                    result = true;
                    subscriber.onNext(result);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> cancelManualTask(final FileBean fileBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Unlike cancelUploadTasks, this passes the whole bean and lets the file
                    // manager pick the identifier.
                    CoreRegistry.getCurrent().getFileManager().cancelUploadFile(fileBean);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> clearCompletedPhotoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Clears all completed uploads at once, while deleteCompleteUploadTask below
                    // removes one by id.
                    CoreRegistry.getCurrent().getFileManager().clearCompletedUploads();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteCompleteUploadTask(final String id) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().clearCompletedUpload(id);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> pauseManualTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Pausing manual tasks stops photo uploads as a whole through the file
                    // manager; no single task is named.
                    CoreRegistry.getCurrent().getFileManager().stopPhotoUploads();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> resumeManualTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The same backend call as retryManualFailTasks, so resuming and retrying
                    // failed manual uploads behave identically.
                    CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> resumeAutoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The same backend call as retryAutoFailTasks.
                    CoreRegistry.getCurrent().getFileManager().resumePhotoAutoBackup();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> pauseAutoTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Auto backup has its own stop call, separate from the manual
                    // stopPhotoUploads.
                    CoreRegistry.getCurrent().getFileManager().stopPhotoAutoBackup();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> retryManualFailTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Retrying failed manual tasks reuses resumePhotoUploads; there is no separate
                    // retry call.
                    CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> retryAutoFailTasks() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Retrying failed auto tasks reuses resumePhotoAutoBackup.
                    CoreRegistry.getCurrent().getFileManager().resumePhotoAutoBackup();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public boolean getAutoUploadSwitch() {
        boolean result = false;
        try {
            result = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
        } catch (YHSdkException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
