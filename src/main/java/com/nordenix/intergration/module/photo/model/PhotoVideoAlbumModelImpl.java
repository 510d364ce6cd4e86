/*
 * Builds the video album as a cold RxJava 1 Observable. Each subscription reads the video list
 * from the current registry's photo repository, wraps it in a DateSectionListBean, emits it once
 * and completes. An SDK exception is printed and then passed to the subscriber through onError.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.module.photo.presenter.PhotoVideoAlbumPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class PhotoVideoAlbumModelImpl implements PhotoVideoAlbumPresenter.PhotoVideoAlbumModel {

    @Override
    public Observable<DateSectionListBean> reqData() {
        // Nothing here picks a thread, so the repository is read on whatever scheduler the caller
        // subscribes on.
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> emitter) {
                try {
                    DateSectionListBean dateSectionListBean = new DateSectionListBean();
                    dateSectionListBean.init(CoreRegistry.getCurrent().getPhotoRepository().getVideoList());
                    emitter.onNext(dateSectionListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
