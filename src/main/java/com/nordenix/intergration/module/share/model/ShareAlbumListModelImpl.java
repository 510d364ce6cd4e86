/*
 * Wraps the photo repository's shared-album query in an Observable for the album presenter. Each
 * subscription builds a new AlbumListBean from the repository result, emits it once and completes;
 * a YHSdkException is printed and passed to onError instead.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.module.share.presenter.ShareAlbumPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class ShareAlbumListModelImpl implements ShareAlbumPresenter.ShareAlbumModel {

    @Override
    public Observable<AlbumListBean> getShareAlbums() {
        return Observable.create(new Observable.OnSubscribe<AlbumListBean>() {
            @Override
            public void call(Subscriber<? super AlbumListBean> emitter) {
                try {

                    AlbumListBean albumListBean = new AlbumListBean();

                    // The repository call runs on whatever thread subscribes; ShareAlbumPresenter
                    // moves it to Schedulers.io() with subscribeOn.
                    albumListBean.init(CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums());

                    emitter.onNext(albumListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
