/*
 * Loads the user's or the shared movie list and sorts it for display. reqMovieList fetches from
 * the movie download manager on subscription, splits the movies into those with a cover and those
 * without one but with files, and emits both in a single MovieProcessBean. syncMovie asks the
 * manager to sync and only signals completion or an error.
 */
package com.nordenix.newversion.more.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.movie.presenter.MovieListPresenter;

import java.util.ArrayList;
import java.util.List;

public class MovieListModel implements MovieListPresenter.IMovieListModel {

    @Override
    public Observable<MovieListPresenter.MovieProcessBean> reqMovieList(final MovieListPresenter.Type type) {
        return Observable.create(new Observable.OnSubscribe<MovieListPresenter.MovieProcessBean>() {
            @Override
            public void call(Subscriber<? super MovieListPresenter.MovieProcessBean> subscriber) {
                List<MovieBean> covered = new ArrayList<>();
                List<MovieBean> unCovered = new ArrayList<>();
                List<MovieBean> movieList = null;
                try {
                    // NORMAL selects the user's movies; any other type selects the shared ones.
                    if (type == MovieListPresenter.Type.NORMAL) {
                        movieList = CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies();
                    } else {
                        movieList = CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies();
                    }
                } catch (Exception e) {
                    // After onError execution stops, so no further events reach the subscriber.
                    subscriber.onError(e);
                    return;
                }
                // When the manager returns null, no value is emitted and the stream just
                // completes.
                if (movieList != null) {
                    for (MovieBean movieBean : movieList) {
                        // Movies with no cover and no files are dropped. For example, a covered
                        // movie, an uncovered one with two files and an uncovered one with none
                        // give one covered, one uncovered and one discarded.
                        if (movieBean.hasCover()) {
                            covered.add(movieBean);
                        } else {
                            if (!movieBean.getFiles().isEmpty()) {
                                unCovered.add(movieBean);
                            }
                        }
                    }
                    MovieListPresenter.MovieProcessBean movieProcessBean = new MovieListPresenter.MovieProcessBean();
                    movieProcessBean.coveredMovieList.init(covered);
                    movieProcessBean.unCoveredMovieList.init(unCovered);
                    subscriber.onNext(movieProcessBean);
                }
                // Reached only on the success path.
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> syncMovie() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieDownloadManager().syncMovies(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
