/*
 * Feeds the main photo-library screen with cold RxJava 1 Observables backed by the current
 * PhotoRepository. The sync and backup methods run repository work and emit true. The
 * reqPhotoData, reqPhotoTypeData(filter) and reqPhotoYearData methods share one pattern: a
 * DateSectionListBean is filled from a list callback, emitted and completed, and later removal
 * notices still mutate it on the main thread. reqPhotoTypeData() builds the categorized browse
 * menu out of AssortmentBean entries. reqLocationAlbumData loads synchronously. reqDataFromAlbum
 * keeps its stream open for resets.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.bean.AssortmentBean;
import com.nordenix.newversion.photo.presenter.PhotoLibraryPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhotoLibraryModelImpl implements PhotoLibraryPresenter.PhotoLibraryModel {

    @Override
    public Observable<Boolean> syncAlbums() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Emits true only after syncAlbums returns without throwing. A YHSdkException
                    // skips the emission and goes to onError.
                    CoreRegistry.getCurrent().getPhotoRepository().syncAlbums(true);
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
    public Observable<Boolean> findLocalAdd() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Unlike PhotoAlbumLibraryModelImpl.findLocalAdd, this version calls
                    // backupLocalPhotos and routes a YHSdkException to onError.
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
                    // Same shape as syncAlbums: true means the photo sync returned normally.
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
            public void call(Subscriber<? super DateSectionListBean> callback) {
                try {
                    // One bean per subscription, declared final so that the callback can fill and
                    // emit it.
                    final DateSectionListBean sectionListBean = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> list) {
                            // init fills the bean from the loaded list. onNext and onCompleted
                            // then run on the thread the repository calls back on, not necessarily
                            // the subscribing one.
                            sectionListBean.init(list);
                            callback.onNext(sectionListBean);
                            callback.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> list) {
                            // Runs after completion is possible, so the change lands in the bean
                            // the subscriber already holds. Posting it keeps the change on the
                            // main thread.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.appendPhotoList(list);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PhotoLibraryPresenter.PhotoTypeData> reqPhotoTypeData() {
        return Observable.create(new Observable.OnSubscribe<PhotoLibraryPresenter.PhotoTypeData>() {
            @Override
            public void call(Subscriber<? super PhotoLibraryPresenter.PhotoTypeData> callback) {
                try {
                    // Builds four menus in a fixed order: types, time, locations, albums. Any
                    // YHSdkException from the total, year, location or album calls discards the
                    // partial result and goes to onError.
                    PhotoLibraryPresenter.PhotoTypeData photoData = new PhotoLibraryPresenter.PhotoTypeData();
                    PhotoRepository.PhotoFilterType[] enumArray = PhotoRepository.PhotoFilterType.values();
                    // Types are visited in enum declaration order, so typeList keeps that order.
                    for (PhotoRepository.PhotoFilterType typeEnum : enumArray) {
                        // TYPE_PHOTO is never listed.
                        if (typeEnum == PhotoRepository.PhotoFilterType.TYPE_PHOTO) {
                            continue;
                        }
                        // TYPE_ALL and TYPE_VIDEO are always listed, even with zero photos. For
                        // example, given a further type whose total is 0, typeList ends up as
                        // [ALL, VIDEO] in declaration order.
                        if (typeEnum == PhotoRepository.PhotoFilterType.TYPE_ALL
                                || typeEnum == PhotoRepository.PhotoFilterType.TYPE_VIDEO) {
                            photoData.typeList.add(new AssortmentBean(AssortmentBean.ASSORTMENT_LIST_TYPE, typeEnum));
                            continue;
                        }
                        // Other types are listed only when they contain photos
                        if (CoreRegistry.getCurrent().getPhotoRepository().getUserPhotoTotal(typeEnum) > 0) {
                            photoData.typeList.add(new AssortmentBean(AssortmentBean.ASSORTMENT_LIST_TYPE, typeEnum));
                        }
                    }

                    ArrayList<Integer> yearList = CoreRegistry.getCurrent().getPhotoRepository().getPhotoYears();
                    // timeList always gets exactly one entry, which carries the whole year list
                    // rather than one entry per year.
                    photoData.timeList.add(new AssortmentBean(AssortmentBean.ASSORTMENT_LIST_TIME, yearList));

                    List<AlbumBean> locationAlbums = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbums();
                    // Each location album becomes its own LOCATION_ALBUM entry. An empty result
                    // leaves locationList empty.
                    for (AlbumBean album : locationAlbums) {
                        photoData.locationList.add(new AssortmentBean(AssortmentBean.ASSORTMENT_LIST_LOCATION_ALBUM, album));
                    }

                    List<AlbumBean> albumBeans = CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums();
                    // Each user album becomes an ALBUM entry, in the order the repository returns
                    // them.
                    for (AlbumBean album : albumBeans) {
                        photoData.albumList.add(new AssortmentBean(AssortmentBean.ASSORTMENT_LIST_ALBUM, album));
                    }

                    callback.onNext(photoData);
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqPhotoTypeData(final PhotoRepository.PhotoFilterType photoTypeEnum) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> callback) {
                try {
                    final DateSectionListBean sectionListBean = new DateSectionListBean();
                    // The filter is passed straight through. The bean is emitted and completed
                    // from the callback thread, and later removals still change it on the main
                    // thread.
                    CoreRegistry.getCurrent().getPhotoRepository().loadPhotosByType(photoTypeEnum, new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> list) {
                            sectionListBean.init(list);
                            callback.onNext(sectionListBean);
                            callback.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> list) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.appendPhotoList(list);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqPhotoYearData(final int year) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> callback) {
                try {
                    final DateSectionListBean sectionListBean = new DateSectionListBean();
                    // The year is passed as given, with no range check here. Results follow the
                    // same init, emit and complete flow, and removals are applied later on the
                    // main thread.
                    CoreRegistry.getCurrent().getPhotoRepository().loadPhotosByYear(year, new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> list) {
                            sectionListBean.init(list);
                            callback.onNext(sectionListBean);
                            callback.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> list) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.appendPhotoList(list);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqLocationAlbumData(final String locationName) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> callback) {
                try {
                    // Unlike the callback-based loaders, this call returns the list directly. The
                    // bean is built, emitted and completed on the subscribing thread, and it gets
                    // no later updates.
                    List<PhotoBean> list = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumPhotos(locationName);
                    DateSectionListBean dateSectionListBean = new DateSectionListBean();
                    dateSectionListBean.init(list);
                    callback.onNext(dateSectionListBean);
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DateSectionListBean> reqDataFromAlbum(final long aid) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            // The subscriber is final because the browser callback below emits to it long after
            // call returns.
            @Override
            public void call(final Subscriber<? super DateSectionListBean> callback) {
                try {
                    final DateSectionListBean sectionListBean = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(aid, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onPhotosFetched(List<PhotoBean> photos) {
                            // Emits without completing, so the stream stays open and onReset can
                            // re-emit this same bean later.
                            sectionListBean.init(photos);
                            callback.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> photoInfos) {
                            // Photo-info updates change the emitted bean on the main thread. They
                            // produce no new onNext.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.updateByPhotoOperation(photoInfos);
                                }
                            });
                        }

                        @Override
                        public void onReset() {
                            // Re-emits the existing bean so that subscribers refresh from its
                            // current contents.
                            callback.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotoError(String message) {
                            // The message string is wrapped in a plain Exception for onError,
                            // which ends the stream.
                            callback.onError(new Exception(message));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }
}
