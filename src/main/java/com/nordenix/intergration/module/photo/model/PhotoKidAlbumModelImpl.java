/*
 * Loads a kid album for its presenter and inherits share and sync from BaseMyAlbumModel.
 * reqDataFromAlbum first reads the album to get the birthday that KidSectionListBean is built
 * with. It then streams loadAlbumPhotos callbacks into that one bean: a reset or a fetched batch
 * emits the bean again, photo-info updates change it on the main thread, and a photo error ends
 * the stream. None of the callbacks calls onCompleted, so the Observable stays open until an error
 * or until the subscriber unsubscribes.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumKidPresenter;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.List;

public class PhotoKidAlbumModelImpl extends BaseMyAlbumModel implements PhotoAlbumKidPresenter.PhotoKidAlbumModel {
    @Override
    public Observable<KidSectionListBean> reqDataFromAlbum(final long aid) {
        return Observable.create(new Observable.OnSubscribe<KidSectionListBean>() {
            @Override
            public void call(final Subscriber<? super KidSectionListBean> subscriber) {
                try {
                    AlbumBean bean = CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(aid);
                    // The album lookup must succeed before any photo loads. A YHSdkException from
                    // getAlbumById ends the subscription through onError, and no photo callback
                    // runs.
                    final KidSectionListBean sectionListBean = new KidSectionListBean(bean.getGrowUp().getBirthday());

                    // loadAlbumPhotos may call onNext several times: on reset with the current bean, and
                    // again after each fetch.
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(aid, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onReset() {
                            // Emits the bean as it is, without calling init.
                            subscriber.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotosFetched(List<PhotoBean> photoBeanList) {
                            // Each fetched batch goes through init on the same bean, which is then
                            // emitted again, so the subscriber receives the same object several
                            // times.
                            sectionListBean.init(photoBeanList);
                            subscriber.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> photoInfoList) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.updateByPhotoOperation(photoInfoList);
                                }
                            });
                        }

                        @Override
                        public void onPhotoError(String errno) {
                            // The error code becomes a plain Exception message.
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

    /**
     * Overrides BaseMyAlbumModel.deleteAlbum with the same steps: delete by aid, emit true and
     * complete, or pass the YHSdkException to onError.
     */
    @Override
    public Observable<Boolean> deleteAlbum(final long aid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().deleteAlbum(aid);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
