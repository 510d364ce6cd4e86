/*
 * Gives the add-to-album presenter two Observables over the current photo repository: one loads a
 * list of albums and the other adds photos to an album by its aid. Each looks up the repository
 * when subscribed, emits one value and completes. On failure it prints the YHSdkException's stack
 * trace and passes it to onError.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAddPhotoToAlbumPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoAddPhotoToAlbumModelImpl implements PhotoAddPhotoToAlbumPresenter.PhotoAddPhotoToAlbumModel {
    @Override
    public Observable<List<AlbumBean>> reqAlbumList(final boolean share) {
        return Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
            @Override
            public void call(Subscriber<? super List<AlbumBean>> subscriber) {
                try {
                    // share picks between the albums shared with the user and his own albums.
                    // Exactly one list is emitted either way.
                    if (share) {
                        subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums());
                    } else {
                        subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums());
                    }
                    // onCompleted runs only after the chosen list is emitted. A throwing
                    // repository call skips both and goes to onError.
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The emitted value is the AlbumBean returned by addPhotosToAlbum, not an object the caller
     * supplied. The photo list is passed on as given, and nothing here checks it for null or
     * emptiness.
     */
    @Override
    public Observable<AlbumBean> addToAlbum(final long aid, final List<PhotoBean> photoBeanList) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(aid, photoBeanList));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
