/*
 * Supplies the album-library screen as RxJava 1 Observables. Three methods trigger repository work
 * (photo sync, album sync, local backup check) and emit true once it returns. Two methods build
 * album lists for display. For the user list, a synthetic all-photos entry and a create
 * placeholder are put in front of the real albums before wrapping them in an AlbumListBean. Every
 * call runs on the subscribing thread and emits one value before completing. Repository errors of
 * type YHSdkException go to onError.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.presenter.PhotoAlbumLibraryPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumLibraryModelImpl implements PhotoAlbumLibraryPresenter.PhotoLibraryModel {
    @Override
    public Observable<Boolean> syncPhotos() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().syncPhotos(true);
                    // True is a plain completion signal: it is emitted only after syncPhotos
                    // returns without throwing.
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
    public Observable<Boolean> syncAlbums() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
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
                // This call has no try block, unlike the other methods. True is emitted as soon as
                // backupIfChanged returns.
                CoreRegistry.getCurrent().getPhotoRepository().backupIfChanged();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<AlbumListBean> reqUserAlbums() {
        return Observable.create(new Observable.OnSubscribe<AlbumListBean>() {
            @Override
            public void call(Subscriber<? super AlbumListBean> callback) {
                try {
                    AlbumListBean result = new AlbumListBean();
                    List<AlbumBean> albumBeans = new ArrayList<AlbumBean>();
                    // The all-photos entry appears only when the TYPE_ALL total is positive. For
                    // example, with total 15 and user albums a1 and a2, the list is [all (count
                    // 15, newest cover), create, a1, a2]. With total 0 it is [create, a1, a2].
                    long total = CoreRegistry.getCurrent().getPhotoRepository().getUserPhotoTotal(PhotoRepository.PhotoFilterType.TYPE_ALL);
                    if (total > 0) {
                        PhotoBean cover = CoreRegistry.getCurrent().getPhotoRepository().getUserPhotoCover();
                        AlbumBean allPhotos = new AlbumBean();
                        allPhotos.setCover_fid(cover.getFid());
                        // The display name is read from the current activity's resources. The aid
                        // is set to the ALBUM_ALL_PHOTOS marker so that consumers can tell this
                        // entry from real albums.
                        allPhotos.setName(ChainedApp.getCurrentActivity().getResources().getString(R.string.photo_all));
                        allPhotos.setAid(AlbumBean.ALBUM_ALL_PHOTOS);
                        allPhotos.setPhoto_count(total);
                        albumBeans.add(allPhotos);
                    }
                    // The create placeholder is added on every call and carries only the
                    // ALBUM_CREATE aid. The real user albums always follow it.
                    AlbumBean createBean = new AlbumBean();
                    createBean.setAid(AlbumBean.ALBUM_CREATE);
                    albumBeans.add(createBean);
                    albumBeans.addAll(CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums());
                    result.init(albumBeans);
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
    public Observable<AlbumListBean> reqIntelligentAlbums() {
        return Observable.create(new Observable.OnSubscribe<AlbumListBean>() {
            @Override
            public void call(Subscriber<? super AlbumListBean> callback) {
                try {
                    AlbumListBean result = new AlbumListBean();
                    // The repository's intelligent albums are wrapped unchanged, with no synthetic
                    // entries added.
                    List<AlbumBean> albumBeans = CoreRegistry.getCurrent().getPhotoRepository().getIntelligentAlbums();
                    result.init(albumBeans);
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
