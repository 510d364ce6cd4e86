/*
 * Loads a normal album's photos into a DateSectionListBean and inherits delete, share and sync
 * from BaseMyAlbumModel. loadAlbumPhotos callbacks drive the stream: a reset or a fetched batch
 * emits the same bean again, photo-info updates change it on the main thread, and an error string
 * ends the stream through onError. No callback completes the Observable.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumNormalPresenter;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.List;

public class PhotoNormalAlbumModelImpl extends BaseMyAlbumModel implements PhotoAlbumNormalPresenter.PhotoNormalAlbumModel {

    @Override
    public Observable<DateSectionListBean> reqDataFromAlbum(final long aid) {
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                try {
                    // Unlike the kid album, no album lookup comes first. The bean needs nothing
                    // from an AlbumBean, and loadAlbumPhotos is the only repository call.
                    final DateSectionListBean sectionList = new DateSectionListBean();
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(aid, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onReset() {
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotosFetched(List<PhotoBean> photoBeanList) {
                            sectionList.init(photoBeanList);
                            subscriber.onNext(sectionList);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> photoInfoList) {
                            // Posted so that updateByPhotoOperation runs on the main thread. No
                            // new onNext follows the change.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionList.updateByPhotoOperation(photoInfoList);
                                }
                            });
                        }

                        @Override
                        public void onPhotoError(String errno) {
                            // The errno string becomes the message of a plain Exception, unlike
                            // the YHSdkException that is delivered when loadAlbumPhotos itself
                            // throws.
                            subscriber.onError(new Exception(errno));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
