/*
 * Backs the album-creation screen with three Observables. The first loads the user's backed-up
 * photos into a DateSectionListBean. The other two create an album, either a normal one or a grow
 * album tied to a kid id, and then fill it with the chosen photos. The loader emits once from the
 * repository's onPhotosLoaded callback and completes, while removal callbacks change that same
 * section list on the main thread. Each creation path makes two repository calls in order and
 * emits the album returned by the second.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAdditionCreatePresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.List;

public class PhotoAdditionCreateModelImpl implements PhotoAdditionCreatePresenter.PhotoAdditionCreateModel {
    @Override
    public Observable<DateSectionListBean> reqBackedPhotos() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {
                    // A fresh section list is made per subscription. Both callbacks below share
                    // it, so the object the subscriber receives is the one the removal callback
                    // later changes.
                    final DateSectionListBean sectionList = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> photoBeanList) {
                            sectionList.init(photoBeanList);
                            subscriber.onNext(sectionList);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> photoBeanList) {
                            // Posted rather than run inline, so appendPhotoList always runs on the
                            // main thread, whichever thread the repository calls back on. No
                            // onNext follows this change.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionList.appendPhotoList(photoBeanList);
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
    public Observable<AlbumBean> createNormalAlbum(final boolean isPrivacy, final String albumName, final List<PhotoBean> photos) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> subscriber) {
                try {
                    // The new album's aid feeds addPhotosToAlbum. If that second call throws, the
                    // album created here remains and the subscriber gets only onError.
                    AlbumBean bean = CoreRegistry.getCurrent().getPhotoRepository().createAlbum(isPrivacy, albumName);
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(bean.getAid(), photos));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AlbumBean> createKidAlbum(final boolean isPrivacy, final String albumName, final long kidId, final List<PhotoBean> photos) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> subscriber) {
                try {
                    // Same two steps as createNormalAlbum, except the album comes from
                    // createGrowAlbum, which also receives kidId.
                    AlbumBean bean = CoreRegistry.getCurrent().getPhotoRepository().createGrowAlbum(isPrivacy, albumName, kidId);
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(bean.getAid(), photos));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
