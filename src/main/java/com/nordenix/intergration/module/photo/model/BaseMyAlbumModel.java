/*
 * Exposes four album operations of the current photo repository (delete, share, cancel sharing and
 * reloading an album's photos) as Observables that emit a single true and then complete once the
 * repository call returns. CoreRegistry.getCurrent() is called inside each subscription, so the
 * core that is current at subscribe time is used, not the one current when the Observable was
 * built. PhotoKidAlbumModelImpl and PhotoNormalAlbumModelImpl extend this class to inherit these
 * operations.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

/**
 * Each operation returns a Observable built around a subscriber callback. A YHSdkException from the photo
 * core reaches the subscriber through onError. In that case onNext and onCompleted are skipped.
 */
public class BaseMyAlbumModel implements MyAlbumModel {

    @Override
    public Observable<Boolean> deleteAlbum(final long aid) {
        // The delete runs only when the returned Observable is subscribed, and again for each
        // subscription.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().deleteAlbum(aid);
                    // A failed delete never emits false. The only outcomes are true followed by
                    // completion, or onError.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Hands the whole AlbumBean to the repository and follows the same single-true-or-onError
     * pattern as deleteAlbum.
     */
    @Override
    public Observable<Boolean> shareAlbum(final AlbumBean album) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().shareAlbum(album);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> cancelShareAlbum(final AlbumBean album) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Nothing here checks whether the album is currently shared. The repository
                    // call alone decides between success and YHSdkException.
                    CoreRegistry.getCurrent().getPhotoRepository().cancelShareAlbum(album);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the album's aid is read from the argument. Only YHSdkException is caught, so a null
     * album fails at getAid() outside that catch.
     */
    @Override
    public Observable<Boolean> syncAlbum(final AlbumBean album) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The null callback means no progress is reported. true only says that
                    // loadAlbumPhotos returned without throwing.
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(album.getAid(), (PhotoCallbacks.PhotoBrowserCallback) null);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

}
