/*
 * Exposes album data for the album-list presenter as RxJava 1 Observables: a sync of the album
 * list, the covers for the location and video albums, and the user's own albums. Each Observable
 * defers its photo-repository call until subscription, emits one value and completes, or prints a
 * YHSdkException and hands it to onError. No method here calls another, so the order of calls is
 * left to the presenter.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoAlbumListModelImpl implements PhotoAlbumListPresenter.PhotoAlbumListModel {

    @Override
    public Observable<Boolean> syncAlbums() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().syncAlbums(true);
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
    public Observable<PhotoBean> getLocationAlbumsCover() {
        return Observable.create(new Observable.OnSubscribe<PhotoBean>() {
            @Override
            public void call(Subscriber<? super PhotoBean> emitter) {
                try {
                    // Whatever getLocationAlbumCover returns is emitted as is, with no null check
                    // here. The empty id names no one place: the location albums as a whole.
                    emitter.onNext(CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumCover(""));
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PhotoBean> getVideoAlbumCover() {
        return Observable.create(new Observable.OnSubscribe<PhotoBean>() {
            @Override
            public void call(Subscriber<? super PhotoBean> emitter) {
                try {
                    emitter.onNext(CoreRegistry.getCurrent().getPhotoRepository().getVideoAlbumCover());
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AlbumListBean> getUserAlbums() {
        return Observable.create(new Observable.OnSubscribe<AlbumListBean>() {
            @Override
            public void call(Subscriber<? super AlbumListBean> emitter) {
                try {
                    List<AlbumBean> albumBeanList = CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums();
                    AlbumListBean album = new AlbumListBean();
                    album.init(albumBeanList);
                    emitter.onNext(album);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
