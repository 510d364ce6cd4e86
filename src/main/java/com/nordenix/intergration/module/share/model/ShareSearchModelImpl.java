/*
 * Runs a share search for one key across two sources, the movie download manager's movies and the
 * file manager's shared files. It packs both result lists, with the key, into a ShareSearchBean.
 * The Observable emits that bean once and completes, or prints a YHSdkException and sends it to
 * onError.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.module.share.presenter.ShareSearchPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class ShareSearchModelImpl implements ShareSearchPresenter.ShareSearchModel {

    @Override
    public Observable<ShareSearchPresenter.ShareSearchBean> searchData(final String key) {
        return Observable.create(new Observable.OnSubscribe<ShareSearchPresenter.ShareSearchBean>() {
            @Override
            public void call(Subscriber<? super ShareSearchPresenter.ShareSearchBean> emitter) {
                // Both lookups run in sequence on the subscribing thread. If the file search
                // throws, the movie results already gathered are dropped and only the error is
                // sent.
                ShareSearchPresenter.ShareSearchBean shareSearchBean = new ShareSearchPresenter.ShareSearchBean();
                try {
                    shareSearchBean.key = key;
                    shareSearchBean.movieBeanList = CoreRegistry.getCurrent().getMovieDownloadManager().searchMovies(key);
                    shareSearchBean.fileBeanList = CoreRegistry.getCurrent().getFileManager().searchSharedFiles(key);
                    emitter.onNext(shareSearchBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

}
