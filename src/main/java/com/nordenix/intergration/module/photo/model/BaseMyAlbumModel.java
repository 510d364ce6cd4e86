package com.nordenix.intergration.module.photo.model;

import b.b_2;
import b.f_2;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

/**
 * Each operation returns a b_2 built around a subscriber callback. A YHSdkException from the photo
 * core reaches the subscriber through onError. In that case onNext and onCompleted are skipped.
 */
public class BaseMyAlbumModel implements MyAlbumModel {

    @Override
    public b_2<Boolean> deleteAlbum(final long aid) {
        // The delete runs only when the returned b_2 is subscribed, and again for each
        // subscription.
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    // Any failure throws before onNext, so a subscriber that gets true knows the
                    // delete call returned normally.
                    CoreRegistry.getCurrent().getPhotoCore().deleteAlbum(aid);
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
    public b_2<Boolean> shareAlbum(final AlbumBean album) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoCore().shareAlbum(album);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // onError is called before the trace is printed here, unlike deleteAlbum. Each
                    // subscriber still sees exactly one terminal event.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public b_2<Boolean> cancelShareAlbum(final AlbumBean album) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoCore().cancelShareAlbum(album);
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
    public b_2<Boolean> syncAlbum(final AlbumBean album) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    // The null callback means no progress is reported. true only says that
                    // syncAlbum returned without throwing.
                    CoreRegistry.getCurrent().getPhotoCore().syncAlbum(album.getAid(), (PhotoCallbacks.PhotoBrowserCallback) null);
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
