/*
 * Turns the photo repository's callback-based album loading into RxJava Observables for the album
 * presenter. Each subscription creates one section-list bean and starts loadAlbumPhotos. That same
 * bean is emitted again on every reset and every photo fetch, so subscribers keep receiving one
 * mutable object. Photo-info updates change that bean on the main thread without emitting
 * anything. No callback here calls onCompleted, so a stream ends only through onError. The
 * child-album variant differs only in that it first looks up the album and builds a
 * KidSectionListBean from its grow-up birthday.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.model.BaseMyAlbumModel;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.newversion.photo.presenter.PhotoAlbumNormalPresenter;

import java.util.List;

public class PhotoNormalAlbumModelImpl extends BaseMyAlbumModel implements PhotoAlbumNormalPresenter.PhotoNormalAlbumModel {
    public PhotoNormalAlbumModelImpl() {
    }

    @Override
    public Observable<DateSectionListBean> reqDataFromAlbum(final long albumId) {
        // Observable.create runs call once per subscription, so each subscriber starts its own
        // loadAlbumPhotos request and gets its own bean.
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {

                    // Final because the anonymous callback captures it; every onNext below hands
                    // out this one instance, not a copy.
                    final DateSectionListBean sectionList = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(albumId, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onReset() {
                            // Re-emits the bean in its current state; nothing is cleared or
                            // re-initialized here.
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotosFetched(List<PhotoBean> photos) {
                            // init fills the bean from the fetched list before it is emitted, so
                            // subscribers never see it half built by this call.
                            sectionList.init(photos);
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> appModulePhotoInfos) {
                            // updateByPhotoOperation mutates the emitted bean, so the change is
                            // posted to the main thread; no onNext follows, and subscribers see
                            // the change only through the shared reference or a later emission.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionList.updateByPhotoOperation(appModulePhotoInfos);
                                }
                            });
                        }

                        @Override
                        public void onPhotoError(String message) {
                            // The repository's message is wrapped in a plain Exception, so
                            // subscribers cannot tell this error from the YHSdkException path
                            // below by type alone.
                            subscriber.onError(new Exception(message));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // A YHSdkException thrown while starting the load reaches the subscriber as
                    // onError; the stack trace is also printed.
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<KidSectionListBean> reqDataFromChildAlbum(final long albumId) {
        return Observable.create(new Observable.OnSubscribe<KidSectionListBean>() {
            @Override
            public void call(final Subscriber<? super KidSectionListBean> subscriber) {
                try {
                    // The album lookup runs before any photo loading, so if it throws, onError
                    // fires and loadAlbumPhotos is never called.
                    AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumId);
                    // The birthday is read before the bean exists and is fixed for this
                    // subscription; getGrowUp() is dereferenced without a check.
                    final KidSectionListBean sectionList = new KidSectionListBean(albumBean.getGrowUp().getBirthday());
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(albumId, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onReset() {
                            // As in the date-based loader, the same bean is emitted on reset,
                            // unchanged.
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotosFetched(List<PhotoBean> photos) {
                            sectionList.init(photos);
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> appModulePhotoInfos) {
                            // Mutation of the shared bean is kept on the main thread, with no new
                            // emission.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionList.updateByPhotoOperation(appModulePhotoInfos);
                                }
                            });
                        }

                        @Override
                        public void onPhotoError(String message) {
                            subscriber.onError(new Exception(message));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
