/*
 * Turns a request to bind a file to a movie into an RxJava 1 Observable for MovieBindPresenter. On
 * subscription it calls addMovieBinding and emits the resulting MovieBean once, or passes a
 * YHSdkException to onError.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieBindPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class MovieBindModelImpl implements MovieBindPresenter.MovieBindModel {

    @Override
    public Observable<MovieBean> bindMovie(final long movieId, final FileBean fileBean) {
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> emitter) {
                try {
                    // fileBean must be non-null. Only its fid is sent, together with movieId, and
                    // whatever addMovieBinding returns is emitted.
                    emitter.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().addMovieBinding(movieId, fileBean.getFid()));
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
