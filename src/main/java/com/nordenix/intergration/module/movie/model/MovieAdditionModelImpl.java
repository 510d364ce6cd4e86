/*
 * Wraps a blocking keyword search on the movie download manager in an RxJava 1 Observable for
 * MovieAdditionPresenter. The search runs only when the Observable is subscribed to, on the thread
 * chosen by subscribeOn. It emits one list and then completes.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieAdditionPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class MovieAdditionModelImpl implements MovieAdditionPresenter.MovieAdditionModel {

    @Override
    public Observable<List<MovieBean>> searchMovie(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<List<MovieBean>>() {
            @Override
            public void call(Subscriber<? super List<MovieBean>> emitter) {
                try {
                    emitter.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().searchMovies(keyword));
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
