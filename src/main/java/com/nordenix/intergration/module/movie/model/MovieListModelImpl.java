/*
 * Supplies MovieListPresenter with two cold Observables over the movie download manager: one loads
 * the user's movies and one starts a sync. Each does its blocking work only when subscribed to,
 * emits a single value and completes. A YHSdkException is printed and then passed to onError.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.movie.presenter.MovieListPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class MovieListModelImpl implements MovieListPresenter.MovieListModel {

    @Override
    public Observable<MovieListBean> reqMovieList() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> emitter) {
                try {
                    MovieListBean listBean = new MovieListBean();
                    // The manager's raw result goes through init on a fresh MovieListBean, so
                    // subscribers receive the bean type that the presenter and view work with.
                    listBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies());
                    emitter.onNext(listBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> syncMovie() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // The argument true is passed as it stands. syncMovies returns nothing that is
                    // used here.
                    CoreRegistry.getCurrent().getMovieDownloadManager().syncMovies(true);
                    // The emitted true only signals that syncMovies returned without throwing
                    // YHSdkException. It carries no data from the sync.
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
