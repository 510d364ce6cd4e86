/*
 * Backs the photo library screen with RxJava 1 Observables: backing up local photos, syncing
 * photos, and loading the user's backed-up photos into a DateSectionListBean. The first two are
 * synchronous repository calls that emit true when they return. reqData instead works through a
 * PhotoListCallback, so its item arrives whenever the repository invokes onPhotosLoaded, possibly
 * after call has returned. Later removals are applied on the main thread to the bean already
 * emitted rather than sent as a new item.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoLibraryPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.List;

public class PhotoLibraryModelImpl implements PhotoLibraryPresenter.PhotoLibraryModel {

    @Override
    public Observable<Boolean> findLocalAdd() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().backupLocalPhotos();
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
    public Observable<Boolean> syncPhotos() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().syncPhotos(true);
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
    public Observable<DateSectionListBean> reqData() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> emitter) {
                try {
                    // One bean is created per subscription and shared by both callback methods.
                    final DateSectionListBean bean = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> result) {
                            // The same bean instance is reused for every onPhotosLoaded call, so a later
                            // load re-initialises the bean the subscriber already holds.
                            bean.init(result);
                            emitter.onNext(bean);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> result) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.appendPhotoList(result);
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
