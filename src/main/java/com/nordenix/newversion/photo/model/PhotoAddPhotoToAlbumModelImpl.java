/*
 * Wraps two blocking photo-repository calls as cold RxJava 1 Observables for the add-to-album
 * presenter: listing albums, and adding photos to an album. Each subscription runs the repository
 * call on the subscribing thread, emits exactly one result and then completes. A YHSdkException is
 * printed and passed to onError instead.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.presenter.PhotoAddPhotoToAlbumPresenter;

import java.util.List;

public class PhotoAddPhotoToAlbumModelImpl implements PhotoAddPhotoToAlbumPresenter.PhotoAddPhotoToAlbumModel {
    @Override
    public Observable<List<AlbumBean>> reqAlbumList(final boolean isGrow) {
        return Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
            @Override
            public void call(Subscriber<? super List<AlbumBean>> callback) {
                try {
                    // When isGrow is true the shared albums are listed; otherwise the user's own
                    // albums are listed. Either list is emitted as returned, with nothing added or
                    // filtered.
                    if (isGrow) {
                        callback.onNext(CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums());
                    } else {
                        callback.onNext(CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums());
                    }
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AlbumBean> addToAlbum(final long aid, final List<PhotoBean> photosToAdd) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> callback) {
                try {
                    // Emits the AlbumBean that the repository returns after the add, rather than a
                    // bean built here. Nothing is emitted before the add finishes.
                    callback.onNext(CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(aid, photosToAdd));
                    callback.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }
}
