/*
 * Serves the presenter that adds photos to an existing album. reqData puts the photos passed in
 * and the user's backed-up photos into one PhotoAdditionBean, which is emitted once when the
 * repository reports the photos loaded. modifyAlbumPhotos compares that bean's photo map with the
 * selection and sends both differences to replacePhotosInAlbum in a single call.
 */
package com.nordenix.intergration.module.photo.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoAdditionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAdditionNormalPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdditionNormalModelImpl implements PhotoAdditionNormalPresenter.PhotoAdditionNormalModel {

    @Override
    public Observable<PhotoAdditionBean> reqData(final List<PhotoBean> photos) {
        return Observable.create(new Observable.OnSubscribe<PhotoAdditionBean>() {
            @Override
            public void call(final Subscriber<? super PhotoAdditionBean> subscriber) {
                // The bean is built before the repository is touched. If loadUserBackupPhotos
                // throws, the bean is never emitted.
                final PhotoAdditionBean bean = new PhotoAdditionBean(photos);
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
                        @Override
                        public void onPhotosLoaded(List<PhotoBean> photoBeanList) {
                            bean.setPhotoBeanList(photoBeanList);
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onPhotosRemoved(final List<PhotoBean> photoBeanList) {
                            // Posted to the main thread so appendPhotoList runs there, changing
                            // the bean in place without another onNext.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.appendPhotoList(photoBeanList);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AlbumBean> modifyAlbumPhotos(final long albumId, final PhotoAdditionBean photoAdditionBean, final List<PhotoBean> selectedPhotos) {
        return Observable.create(new Observable.OnSubscribe<AlbumBean>() {
            @Override
            public void call(Subscriber<? super AlbumBean> subscriber) {
                List<PhotoBean> toAddPhotoBeanList;

                //复制一份原映射
                Map<PhotoBean, Integer> photoBeanMap = new HashMap<>(photoAdditionBean.getPhotoBeanMap());
                int count = selectedPhotos.size();
                // Walks backwards so that remove(i) does not shift indexes still to be visited.
                // remove(i) returns the photo it took out, and that photo is then dropped from the
                // map copy; the caller's selectedPhotos list itself gets shorter. Example: map
                // keys A, B, C and selection [B, D] leave the list as [D] and the map as A and C.
                // With a duplicate selection [B, B], only the later B is matched, so one B stays
                // in the list.
                for (int i = count - 1; i >= 0; i--) {
                    if (photoBeanMap.containsKey(selectedPhotos.get(i))) {
                        photoBeanMap.remove(selectedPhotos.remove(i));
                    }
                }
                // The names follow the replacePhotosInAlbum argument order: selected photos not in
                // the map go in the first list, and map entries not selected go in the second.
                List<PhotoBean> toRemovePhotoBeanList = selectedPhotos;
                // Keys come out in HashMap iteration order, so this list does not keep the order
                // in which photos were selected. The map's Integer values are not used.
                toAddPhotoBeanList = new ArrayList<>();
                for (PhotoBean key : photoBeanMap.keySet()) {
                    toAddPhotoBeanList.add(key);
                }
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().replacePhotosInAlbum(albumId, toRemovePhotoBeanList,
                            toAddPhotoBeanList));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
