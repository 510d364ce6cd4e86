/*
 * Backs the screen for adding videos to the movie collection, with each method doing its work in
 * the movie download manager when subscribed. searchAppointedMovie emits the manager's search
 * results for a name. collectMovie and updateMovie both first fetch a summary by the movie's
 * getIdInDouban id and then store it, one by collecting a new movie and the other by updating an
 * existing collection entry.
 */
package com.nordenix.newversion.more.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.movie.presenter.VideoAdditionPresenter;

import java.util.List;

public class VideoAdditionModel implements VideoAdditionPresenter.IVideoAdditionModel {

    @Override
    public Observable<List<MovieBean>> searchAppointedMovie(final String appointedMovieName) {
        return Observable.create(new Observable.OnSubscribe<List<MovieBean>>() {
            @Override
            public void call(Subscriber<? super List<MovieBean>> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().searchMovies(appointedMovieName));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<MovieBean> collectMovie(final MovieBean movie, final boolean saveMovieFileInfo) {
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    // The summary is fetched first; if that fails, collectMovie is never called
                    // and the error goes to onError.
                    String dataInfo = CoreRegistry.getCurrent().getMovieDownloadManager().searchMovieSummary(movie.getIdInDouban());
                    // This sets the info on the caller's own MovieBean, which is then passed on to
                    // collectMovie.
                    movie.setInfo(dataInfo);
                    MovieBean movieBean = CoreRegistry.getCurrent().getMovieDownloadManager().collectMovie(movie, saveMovieFileInfo);
                    subscriber.onNext(movieBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<MovieBean> updateMovie(final MovieBean movieBean) {
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    String dataInfo = CoreRegistry.getCurrent().getMovieDownloadManager().searchMovieSummary(movieBean.getIdInDouban());
                    // Only the bean's id, name and cover url are sent, together with the fetched
                    // summary.
                    CoreRegistry.getCurrent().getMovieDownloadManager().updateMovieCollection(movieBean.getId(), movieBean.getName(), movieBean.getCover_url(), dataInfo);
                    // The argument itself is emitted; its info is not set to the fetched summary
                    // here.
                    subscriber.onNext(movieBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
