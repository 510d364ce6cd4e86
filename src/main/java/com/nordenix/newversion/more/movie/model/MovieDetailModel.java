/*
 * Fulfils MovieDetailPresenter.IMovieDetailModel with six methods that each return null directly,
 * making no calls into the movie download manager, so every caller gets null rather than an
 * Observable to subscribe to.
 */
package com.nordenix.newversion.more.movie.model;

import rx.Observable;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.more.movie.presenter.MovieDetailPresenter;

public class MovieDetailModel implements MovieDetailPresenter.IMovieDetailModel {

    @Override
    public Observable<String> searchMovieSummary(MovieBean movie) {
        return null;
    }

    @Override
    public Observable<MovieBean> collectMovie(MovieBean movie, boolean saveMovieFileInfo) {
        return null;
    }

    @Override
    public Observable<Boolean> cancelCollectMovie(MovieBean movie) {
        return null;
    }

    @Override
    public Observable<Boolean> shareMovie(MovieBean movie) {
        return null;
    }

    @Override
    public Observable<Boolean> cancelShareMovie(MovieBean movie) {
        return null;
    }

    @Override
    public Observable<MovieBean> deleteRelation(MovieBean movie, final String fid) {
        return null;
    }
}
