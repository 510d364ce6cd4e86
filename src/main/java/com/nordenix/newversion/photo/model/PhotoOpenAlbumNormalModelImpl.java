/*
 * Wraps photo-repository operations in RxJava Observables for the open-album presenter. Backup and
 * sync are one-shot actions: each emits true and completes if the repository call returns without
 * throwing. The list loaders (backup photos, by type, by year) emit one DateSectionListBean and
 * complete on the first onPhotosLoaded. Later removal callbacks are applied to that already
 * emitted bean on the main thread. The location loader is synchronous. In every method, a
 * YHSdkException is printed and delivered as onError.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.presenter.PhotoOpenAlbumNormalPresenter;

import java.util.List;

public class PhotoOpenAlbumNormalModelImpl implements PhotoOpenAlbumNormalPresenter.PhotoNormalAlbumModel {

    @Override
    public Observable<Boolean> findLocalAdd() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Runs on the subscribing thread; the emitted true only signals that the call
                    // returned, not any result.
                    CoreRegistry.getCurrent().getPhotoRepository().backupLocalPhotos();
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
    public Observable<Boolean> syncPhotos() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The boolean argument is passed straight to the repository; success is
                    // reported exactly as in findLocalAdd.
                    CoreRegistry.getCurrent().getPhotoRepository().syncPhotos(true);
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
    public Observable<DateSectionListBean> reqPhotoData() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {

                    // Captured by the callback and emitted once; later removal callbacks still
                    // modify this same object.
                    final DateSectionListBean bean = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> photos) {
                            bean.init(photos);
                            subscriber.onNext(bean);
                            // Completion follows the first load, so the subscriber gets exactly
                            // one bean from this path.
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> photos) {
                            // Runs after emission; the list goes to appendPhotoList on the main
                            // thread, and no onNext is issued, so holders of the bean see the
                            // change only through the shared reference.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.appendPhotoList(photos);
                                }
                            });

                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqPhotoTypeData(final PhotoRepository.PhotoFilterType filterType) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {
                    final DateSectionListBean bean = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadPhotosByType(filterType, new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> photos) {
                            bean.init(photos);
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> photos) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.appendPhotoList(photos);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqPhotoYearData(final int year) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {
                    final DateSectionListBean bean = new DateSectionListBean();
                    // Same flow, with the year passed through to the repository unchanged.
                    CoreRegistry.getCurrent().getPhotoRepository().loadPhotosByYear(year, new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> photos) {
                            bean.init(photos);
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> photos) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Applied to the bean that was already emitted for this year,
                                    // on the main thread.
                                    bean.appendPhotoList(photos);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqLocationAlbumData(final String location) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            // The subscriber is not captured by any callback here, so it need not be final.
            @Override
            public void call(Subscriber<? super DateSectionListBean> subscriber) {
                try {
                    // A synchronous lookup: the bean is built, emitted and completed on the
                    // subscribing thread, and there is no removal handling.
                    List<PhotoBean> photos = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumPhotos(location);
                    DateSectionListBean bean = new DateSectionListBean();
                    bean.init(photos);
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
