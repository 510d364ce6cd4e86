/*
 * Scans all local videos through the photo repository and emits them, converted to PhotoBeans
 * tagged with the current AppConfig uid and clusterId, as one DateSectionListBean from an RxJava 1
 * Observable that runs the scan on subscription.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadLocalVideoPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadLocalVideoModelImpl implements PhotoUploadLocalVideoPresenter.PhotoUploadLocalVideoModel {

    @Override public Observable<DateSectionListBean> getLocalVideo() {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> emitter) {
                List<LocalPicBean> list = new ArrayList<>();
                // The scan result is copied into a fresh list before conversion, so the loop below
                // walks this copy rather than the repository's own list.
                list.addAll(CoreRegistry.getCurrent().getPhotoRepository().scanAllVideos());
                List<PhotoBean> photoBeans = new ArrayList<>();
                for (LocalPicBean item : list) {
                    photoBeans.add(item.toPhotoBean(AppConfig.uid, AppConfig.clusterId));
                }
                Logger2.log(photoBeans.size());
                DateSectionListBean bean = new DateSectionListBean();
                // init receives one PhotoBean per scanned video in scan order; an empty scan still
                // emits a bean, built from an empty list.
                bean.init(photoBeans);
                emitter.onNext(bean);
                emitter.onCompleted();
            }
        });
    }
}
