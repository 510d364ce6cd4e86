package com.nordenix.intergration.module.share.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.share.presenter.ShareMoviePresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;

/**
 * Same pattern as the addition model, but reads only the movies already shared.
 */
public class ShareMovieListModelImpl implements ShareMoviePresenter.ShareMovieListModel {
    @Override
    public b_2<MovieListBean> reqMovieList() {
        return b_2.a(new b_2.a_2<MovieListBean>() {
            @Override
            public void a(f_2<? super MovieListBean> emitter) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    // An SDK failure emits no list and goes straight to the error path.
                    movieListBean.init(CoreManager.getInstance().getMovieModule().getSharedMovies());
                    emitter.a(movieListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }
}
