/*
 * Loads the photos of one location album, picked by folderId, and wraps them in a
 * DateSectionListBean emitted as the only item of an RxJava 1 Observable that does its work on
 * subscription.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoLocationAlbumPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoLocationAlbumModelImpl implements PhotoLocationAlbumPresenter.PhotoLocationAlbumModel {

    @Override
    public Observable<DateSectionListBean> reqDataFromAlbum(final String folderId) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override public void call(Subscriber<? super DateSectionListBean> emitter) {
                try {
                    List<PhotoBean> list = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumPhotos(folderId);
                    DateSectionListBean bean = new DateSectionListBean();
                    bean.init(list);
                    emitter.onNext(bean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
