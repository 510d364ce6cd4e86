/*
 * Loads what the auto-upload screen shows: the current backup tasks, wrapped in an
 * AutoBackupPhotoListBean, and the file manager's auto-upload state. Both go into one
 * PhotoAutoUploadData, which is emitted once before completion. On failure a YHSdkException goes
 * to onError instead.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AutoBackupPhotoListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAutoUploadPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoAutoUploadModelImpl implements PhotoAutoUploadPresenter.PhotoAutoUploadModel {
    @Override
    public Observable<PhotoAutoUploadPresenter.PhotoAutoUploadData> getData() {
        return Observable.create(new Observable.OnSubscribe<PhotoAutoUploadPresenter.PhotoAutoUploadData>() {
            @Override
            public void call(Subscriber<? super PhotoAutoUploadPresenter.PhotoAutoUploadData> subscriber) {
                try {
                    PhotoAutoUploadPresenter.PhotoAutoUploadData data = new PhotoAutoUploadPresenter.PhotoAutoUploadData();
                    // If getBackupTasks throws, the upload status is never read and nothing
                    // is emitted but the error.
                    final List<PhotoBackupInfoBean> photoBackupInfoList = CoreRegistry.getCurrent().getPhotoRepository().getBackupTasks();
                    AutoBackupPhotoListBean autoBackupPhotoListBean = new AutoBackupPhotoListBean();
                    // init is called before the bean is assigned to data, so the subscriber never
                    // receives an unfilled list.
                    autoBackupPhotoListBean.init(photoBackupInfoList);
                    data.autoBackupPhotoListBean = autoBackupPhotoListBean;
                    // The state comes from the file manager rather than the photo repository and
                    // is read after the task list, so the two values are not taken at the same
                    // instant.
                    data.autoUploadStatus = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
