/*
 * Fetches the location albums from the photo repository as the single item of an RxJava 1
 * Observable, deferred until subscription, with a YHSdkException printed and passed to onError.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.photo.presenter.PhotoLocationAlbumListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoLocationAlbumListModelImpl implements PhotoLocationAlbumListPresenter.PhotoLocationAlbumListModel {

    @Override
    public Observable<List<AlbumBean>> reqLocationAlbumList() {
        return Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
            @Override public void call(Subscriber<? super List<AlbumBean>> emitter) {
                try {
                    // The repository's list is emitted as it comes back, not wrapped in a bean or
                    // copied here.
                    emitter.onNext(CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbums());
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

}
