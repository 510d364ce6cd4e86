/*
 * Loads the user's backed-up photos for SharePhotoAdditionPresenter and groups them in a
 * DateSectionListBean. Unlike the other share models, this one emits from inside a repository
 * callback. The Observable emits and completes only when onPhotosLoaded fires. Later removal
 * notices are applied to the same bean on the main thread.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.share.presenter.SharePhotoAdditionPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.List;

public class SharePhotoAdditionModelImpl implements SharePhotoAdditionPresenter.SharePhotoAdditionModel {
    @Override
    public Observable<DateSectionListBean> reqData() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> emitter) {
                try {
                    final DateSectionListBean dateSectionListBean = new DateSectionListBean();
                    // loadUserBackupPhotos reports through the callback, so call() can return
                    // before anything is emitted. The bean is final so that both callback methods
                    // reach the same object.
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> list) {
                            dateSectionListBean.init(list);
                            emitter.onNext(dateSectionListBean);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> list) {
                            // The bean has already been emitted, so this change reaches
                            // subscribers only through the reference they hold. Posting it keeps
                            // the edit on the main thread.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dateSectionListBean.appendPhotoList(list);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

}
