/*
 * Loads one birthday-based album's photos into a KidSectionListBean and keeps that bean live. The
 * album is looked up first so that its grow-up birthday can seed the bean. Photo loading then
 * streams through a browser callback: a fetch fills and emits the bean, info updates are applied
 * to it on the main thread, a reset re-emits it, and an error message becomes onError. The stream
 * is never completed here, so one subscription can receive the same bean several times.
 */
package com.nordenix.newversion.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.KidSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.model.BaseMyAlbumModel;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.newversion.photo.presenter.PhotoAlbumKidPresenter;

import java.util.List;

public class PhotoKidAlbumModelImpl extends BaseMyAlbumModel implements PhotoAlbumKidPresenter.PhotoKidAlbumModel {
    @Override
    public Observable<KidSectionListBean> reqDataFromAlbum(final long aid) {
        return Observable.create(new Observable.OnSubscribe<KidSectionListBean>() {
            @Override
            public void call(final Subscriber<? super KidSectionListBean> callback) {
                try {
                    AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(aid);
                    // The bean is created with the album's birthday before any photos arrive, so
                    // every later init call sections photos against that date.
                    final KidSectionListBean sectionListBean = new KidSectionListBean(albumBean.getGrowUp().getBirthday());
                    CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(aid, new PhotoCallbacks.PhotoBrowserCallback() {
                        @Override
                        public void onPhotosFetched(List<PhotoBean> photos) {
                            // Emits without onCompleted, so the stream stays open for later
                            // onReset emissions of this same bean.
                            sectionListBean.init(photos);
                            callback.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotoInfosLoaded(final List<AppModulePhotoInfo> photoInfos) {
                            // Info updates are applied to the emitted bean on the main thread
                            // rather than the callback thread. They produce no new onNext.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionListBean.updateByPhotoOperation(photoInfos);
                                }
                            });
                        }

                        @Override
                        public void onReset() {
                            // Re-emits the existing bean unchanged, so that subscribers can
                            // refresh from its current state.
                            callback.onNext(sectionListBean);
                        }

                        @Override
                        public void onPhotoError(String message) {
                            // The repository's text message is wrapped in a plain Exception, so
                            // subscribers see onError rather than a YHSdkException here.
                            callback.onError(new Exception(message));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }
}
