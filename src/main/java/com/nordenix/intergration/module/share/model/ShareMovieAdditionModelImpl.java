/*
 * Backs share-movie addition: reqMovieList loads the user's movies from the movie download manager
 * into a MovieListBean, and shareMovies shares a given list of them. Both are Observables that do
 * their work on subscription and emit one value before completing. reqMovieList sends a
 * YHSdkException to onError, while shareMovies folds such failures into its Boolean.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.share.presenter.ShareMovieAdditionPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class ShareMovieAdditionModelImpl implements ShareMovieAdditionPresenter.ShareMovieAdditionModel {
    @Override
    public Observable<MovieListBean> reqMovieList() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> emitter) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    // Reads getUserMovies here, where the shared-list model reads getSharedMovies.
                    movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies());
                    emitter.onNext(movieListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> shareMovies(final List<MovieBean> movieBeanList) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                // Movies are shared one by one. A failure on one is printed and noted, and the loop
                // goes on with the rest.
                boolean allShared = true;
                for (MovieBean movieBean : movieBeanList) {
                    try {
                        // The registry is looked up again on each iteration. An empty list makes
                        // no calls and emits true. Only YHSdkException is caught, so any other
                        // exception leaves the loop and stops the remaining shares.
                        CoreRegistry.getCurrent().getMovieDownloadManager().shareMovie(movieBean);
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        allShared = false;
                    }
                }
                // Emits false if some or all shareMovie calls threw, so subscribers
                // can tell a partial failure from success.
                emitter.onNext(allShared);
                emitter.onCompleted();
            }
        });
    }
}
