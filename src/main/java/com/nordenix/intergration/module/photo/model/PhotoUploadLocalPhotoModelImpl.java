/*
 * Lists local photos from one backup directory for the upload picker and emits them as a
 * DateSectionListBean through an RxJava 1 Observable that does the scan on subscription. A virtual
 * directory takes every item from listAllMedia, any other directory only its own bucket. Each
 * LocalPicBean is then turned into a PhotoBean tagged with the current AppConfig uid and clusterId
 * before init builds the bean.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoUploadLocalPhotoPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadLocalPhotoModelImpl implements PhotoUploadLocalPhotoPresenter.PhotoUploadLocalPhotoModel {
    @Override
    public Observable<DateSectionListBean> getLocalDirPhoto(final PhotoBackupDirBean backupDir) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override public void call(Subscriber<? super DateSectionListBean> emitter) {
                List<LocalPicBean> list = new ArrayList<>();
                // For a virtual directory the returned list replaces the empty one rather than
                // being added to it, so the loop below walks whatever list listAllMedia returned.
                if (backupDir.isVirtual()) {
                    list = CoreRegistry.getCurrent().getPhotoRepository().listAllMedia();
                } else {
                    list.addAll(CoreRegistry.getCurrent().getPhotoRepository().listPhotosInBucket(-1L, backupDir.getId()));
                }
                Logger2.log("scan getLocalDirPhoto " + list.size());
                List<PhotoBean> photoBeans = new ArrayList<>();
                for (LocalPicBean item : list) {
                    // AppConfig.uid and clusterId are read for every item at subscription time, so
                    // a subscription made after they change tags its photos with the new values.
                    photoBeans.add(item.toPhotoBean(AppConfig.uid, AppConfig.clusterId));
                }
                Logger2.log(photoBeans.size());
                DateSectionListBean bean = new DateSectionListBean();
                // An empty directory still emits a bean, built by init from an empty list.
                bean.init(photoBeans);
                emitter.onNext(bean);
                emitter.onCompleted();
            }
        });
    }


}
