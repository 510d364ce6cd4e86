package com.nordenix.intergration.module.share.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.share.presenter.ShareMovieAdditionPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;

import java.util.List;

/**
 * Lists every movie and shares a chosen set of them.
 */
public class ShareMovieAdditionModelImpl implements ShareMovieAdditionPresenter.ShareMovieAdditionModel {
    @Override
    public b_2<MovieListBean> reqMovieList() {
        return b_2.a(new b_2.a_2<MovieListBean>() {
            @Override
            public void a(f_2<? super MovieListBean> emitter) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    movieListBean.init(CoreManager.getInstance().getMovieModule().getAllMovies());
                    emitter.a(movieListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    @Override
    public b_2<Boolean> shareMovies(final List<MovieBean> movieBeanList) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> emitter) {
                // Movies are shared one by one. A failure on one is only printed, and the loop
                // goes on with the rest.
                for (MovieBean movieBean : movieBeanList) {
                    try {
                        CoreManager.getInstance().getMovieModule().shareMovie(movieBean);
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                }
                // Always emits true, even if some or all shareMovie calls threw, so subscribers
                // can't tell a partial failure from success.
                emitter.a(true);
                emitter.a();
            }
        });
    }
}
