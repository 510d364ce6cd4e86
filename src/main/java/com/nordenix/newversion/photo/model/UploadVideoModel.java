/*
 * Loads every local video, sorts it newest first by getTm, and converts each item to a PhotoBean
 * stamped with AppConfig.uid and clusterId. One DateSectionListBean is emitted, then the stream
 * completes, all on the subscribing thread.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.presenter.UploadVideoPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadVideoModel implements UploadVideoPresenter.IUploadVideoModel {

    @Override
    public Observable<DateSectionListBean> getLocalVideo() {

        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> subscriber) {
                List<LocalPicBean> localPicBeanList = new ArrayList<LocalPicBean>();
                // Copied into a list owned here, so the sort below does not reorder whatever list
                // the repository returned.
                localPicBeanList.addAll(CoreRegistry.getCurrent().getPhotoRepository().scanAllVideos());
                List<PhotoBean> photoBeansList = new ArrayList<>();

                // The comparator returns only the sign of a long difference. Example: tm1=100,
                // tm2=250 gives diff=150 and returns 1, so item 1 sorts after item 2, putting the
                // later time first. Casting diff to int could drop high bits of large values.
                Collections.sort(localPicBeanList, new Comparator<LocalPicBean>() {
                    @Override
                    public int compare(LocalPicBean localPicBean1, LocalPicBean localPicBean2) {
                        //降序
                        long diff = localPicBean2.getTm() - localPicBean1.getTm();
                        if (diff > 0) {
                            return 1;
                        }
                        else if (diff < 0) {
                            return -1;
                        }

                        // Equal times return 0; Collections.sort is stable, so such videos keep
                        // their scan order.
                        return 0;
                    }
                });
                for (LocalPicBean localPicBean : localPicBeanList) {
                    // Conversion follows the sorted order, so the list handed to init is newest
                    // first.
                    photoBeansList.add(localPicBean.toPhotoBean(AppConfig.uid, AppConfig.clusterId));
                }

                Logger2.log(photoBeansList.size());
                DateSectionListBean sortPicBean = new DateSectionListBean();
                sortPicBean.init(photoBeansList);
                subscriber.onNext(sortPicBean);
                subscriber.onCompleted();
            }
        });
    }
}
