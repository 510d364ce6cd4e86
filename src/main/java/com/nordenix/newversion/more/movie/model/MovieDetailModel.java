package com.nordenix.newversion.more.movie.model;

import b.b_2;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.more.movie.presenter.MovieDetailPresenter;

/**
 * Every method returns null instead of an observable, so callers subscribing to any of them get a
 * NullPointerException.
 */
public class MovieDetailModel implements MovieDetailPresenter.IMovieDetailModel {

    @Override
    public b_2<String> searchMovieSummary(MovieBean movie) {
        return null;
    }

    @Override
    public b_2<MovieBean> collectMovie(MovieBean movie, boolean saveMovieFileInfo) {
        return null;
    }

    @Override
    public b_2<Boolean> cancelCollectMovie(MovieBean movie) {
        return null;
    }

    @Override
    public b_2<Boolean> shareMovie(MovieBean movie) {
        return null;
    }

    @Override
    public b_2<Boolean> cancelShareMovie(MovieBean movie) {
        return null;
    }

    @Override
    public b_2<MovieBean> deleteRelation(MovieBean movie, final String fid) {
        return null;
    }
}
