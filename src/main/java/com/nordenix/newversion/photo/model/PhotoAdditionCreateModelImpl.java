/*
 * Backs the create-album screen. It loads the user's backed-up photos as a date-sectioned list and
 * creates either a plain or a birthday-based album that is filled with chosen photos. The two
 * create methods each make two repository calls in order, emit the updated album and complete. The
 * photo load instead finishes through a callback, so its emission comes from the repository's
 * thread. Later removal notices keep mutating the bean the subscriber already holds.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.newversion.photo.presenter.PhotoAdditionCreatePresenter;

import java.util.List;

public class PhotoAdditionCreateModelImpl implements PhotoAdditionCreatePresenter.PhotoAdditionCreateModel {
    @Override
    public Observable<DateSectionListBean> reqBackedPhotos() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> callback) {
                try {
                    // A new bean is built for each subscription. It is declared final so that the
                    // anonymous callback below can fill and emit it.
                    final DateSectionListBean sectionListBean = new DateSectionListBean();
                    // The result arrives through the callback, not a return value, so onNext and
                    // onCompleted run on whatever thread the repository calls back on. Only a
                    // YHSdkException thrown while starting the load reaches the catch below.
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> list) {
                            sectionListBean.init(list);
                            callback.onNext(sectionListBean);
                            callback.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> list) {
                            // The list is handed to appendPhotoList on the main thread, not on the
                            // callback's thread. This change reaches the bean that was already
                            // emitted, so a subscriber holding it sees the change even after
                            // onCompleted.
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
    public Observable<AlbumBean> createNormalAlbum(final boolean isGrow, final String albumName, final List<PhotoBean> photoBeans) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> callback) {
                try {
                    // The steps must run in this order because the add needs the new album's aid.
                    // If the add throws, the subscriber gets onError, and nothing here undoes the
                    // first call.
                    AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().createAlbum(isGrow, albumName);
                    AlbumBean result = CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumBean.getAid(), photoBeans);
                    // The emitted bean comes from the add call, not from the creation call, so it
                    // reflects the album after the photos went in.
                    callback.onNext(result);
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AlbumBean> createKidAlbum(final boolean isGrow, final String albumName, final long birthday, final int sex, final List<PhotoBean> photoBeans) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> callback) {
                try {
                    // Same two-step flow as createNormalAlbum, but the album is created with the
                    // birthday and sex values passed in.
                    AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().createGrowAlbumDetailed(isGrow, albumName, birthday, sex, "");
                    AlbumBean result = CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumBean.getAid(), photoBeans);
                    callback.onNext(result);
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }
}
