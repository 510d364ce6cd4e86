/*
 * Fetches a share item's photos from the share manager, obtained through CoreRegistry, and
 * converts each entry to a PhotoBean. Both methods return cold Observables: the blocking fetch
 * runs only when subscribed, on the scheduler the subscriber picks, and emits either one result or
 * an error. reqFirst also groups the photos into a DateSectionListBean and converts the share's
 * tag to an AlbumBean, while reqNextPage returns the plain list. Both keep the page's start value
 * in the result.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.intergration.module.share.presenter.SharePhotoInfoPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoInfoModelImpl implements SharePhotoInfoPresenter.SharePhotoInfoModel {
    @Override
    public Observable<SharePhotoInfoPresenter.SharePhotoInfoReqResult> reqFirst(final long id) {
        return Observable.create(new Observable.OnSubscribe<SharePhotoInfoPresenter.SharePhotoInfoReqResult>() {
            @Override
            public void call(Subscriber<? super SharePhotoInfoPresenter.SharePhotoInfoReqResult> subscriber) {
                try {
                    SharePhotoInfoPresenter.SharePhotoInfoReqResult result = new SharePhotoInfoPresenter.SharePhotoInfoReqResult();
                    // Fetches the first page with an empty start and a count of 100.
                    SharePhotoInfoReqBean infoReqBean = CoreRegistry.getCurrent().getShareManager().getSharePhotos(id, "", 100);
                    DateSectionListBean dateSectionListBean = new DateSectionListBean();
                    List<PhotoBean> photoBeanList = new ArrayList<>();
                    for (SharePhotoInfoReqBean.PhotoShareInfoBean shareInfoBean : infoReqBean.getPageInfo().getDatas()) {
                        photoBeanList.add(shareInfoBean.convertToPhotoBean());
                    }
                    dateSectionListBean.init(photoBeanList);
                    result.dateSectionListBean = dateSectionListBean;
                    // This is the start value reported by the page info, the same kind of value
                    // reqNextPage takes as its start argument.
                    result.start = infoReqBean.getPageInfo().getStart();
                    result.albumBean = infoReqBean.getTag().convertToAlbumBean();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<SharePhotoInfoPresenter.SharePhotoInfoReqResult> reqNextPage(final long id, final String start, final int count) {
        return Observable.create(new Observable.OnSubscribe<SharePhotoInfoPresenter.SharePhotoInfoReqResult>() {
            @Override
            public void call(Subscriber<? super SharePhotoInfoPresenter.SharePhotoInfoReqResult> subscriber) {
                try {
                    SharePhotoInfoPresenter.SharePhotoInfoReqResult result = new SharePhotoInfoPresenter.SharePhotoInfoReqResult();
                    // Uses the caller's start value; the count passed to the manager is 100.
                    SharePhotoInfoReqBean infoReqBean = CoreRegistry.getCurrent().getShareManager().getSharePhotos(id, start, 100);
                    List<PhotoBean> photoBeanList = new ArrayList<>();
                    for (SharePhotoInfoReqBean.PhotoShareInfoBean shareInfoBean : infoReqBean.getPageInfo().getDatas()) {
                        photoBeanList.add(shareInfoBean.convertToPhotoBean());
                    }
                    // Only photoBeanList and start are filled here; dateSectionListBean and
                    // albumBean stay null in this result.
                    result.photoBeanList = photoBeanList;
                    result.start = infoReqBean.getPageInfo().getStart();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
