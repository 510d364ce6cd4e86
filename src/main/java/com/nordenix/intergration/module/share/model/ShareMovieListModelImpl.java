/*
 * Loads the shared movies for ShareMoviePresenter as an Observable. On subscription it builds a
 * MovieListBean from the movie download manager, emits it once and completes, or prints a
 * YHSdkException and passes it to onError.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.share.presenter.ShareMoviePresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class ShareMovieListModelImpl implements ShareMoviePresenter.ShareMovieListModel {
    @Override
    public Observable<MovieListBean> reqMovieList() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> emitter) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    // Same shape as the addition model's reqMovieList, but it reads
                    // getSharedMovies instead of getUserMovies.
                    movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies());
                    emitter.onNext(movieListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
