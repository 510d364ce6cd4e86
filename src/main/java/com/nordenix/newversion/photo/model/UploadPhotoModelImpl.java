/*
 * Builds a date-sectioned list of local photos for the upload screen. A virtual backup dir lists
 * all media; any other dir lists one bucket by its id. Each LocalPicBean becomes a PhotoBean
 * stamped with AppConfig.uid and clusterId, and one DateSectionListBean is emitted before
 * completion. There is no try/catch, so nothing here turns a failure into onError.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.presenter.UploadPhotoPresenter;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoModelImpl implements UploadPhotoPresenter.PhotoUploadLocalPhotoModel {
    @Override
    public Observable<DateSectionListBean> getLocalDirPhoto(final PhotoBackupDirBean backupDir) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(Subscriber<? super DateSectionListBean> subscriber) {

                List<LocalPicBean> localPicBeanList = new ArrayList<LocalPicBean>();

                if (backupDir.isVirtual()) {
                    // For a virtual dir, the repository's list replaces the empty ArrayList
                    // instead of being copied into it.
                    localPicBeanList = CoreRegistry.getCurrent().getPhotoRepository().listAllMedia();
                }
                else {
                    // For a real dir, results are copied into the fresh list; -1 is passed as the
                    // repository expects it.
                    localPicBeanList.addAll(CoreRegistry.getCurrent().getPhotoRepository().listPhotosInBucket(-1, backupDir.getId()));
                }

                Logger2.log("scan getLocalDirPhoto " + localPicBeanList.size());
                List<PhotoBean> photoBeanList = new ArrayList<>();
                for (LocalPicBean localPicBean : localPicBeanList) {
                    // uid and clusterId are read when the subscription runs, not when the
                    // Observable is created, so changes made in between are picked up.
                    photoBeanList.add(localPicBean.toPhotoBean(AppConfig.uid, AppConfig.clusterId));
                }

                Logger2.log(photoBeanList.size());
                DateSectionListBean sortPicBean = new DateSectionListBean();
                sortPicBean.init(photoBeanList);
                subscriber.onNext(sortPicBean);
                subscriber.onCompleted();
            }
        });
    }
}
