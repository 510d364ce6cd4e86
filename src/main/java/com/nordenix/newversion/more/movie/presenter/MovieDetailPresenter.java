/*
 * Movie detail presenter that keeps the view passed in and builds its own MovieDetailModel. init
 * does nothing, so nothing loads when the screen starts. The nested interfaces set the model's
 * star, share, relation-delete and summary calls, and the view's summary callback.
 */
package com.nordenix.newversion.more.movie.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.more.movie.model.MovieDetailModel;
import rx.Observable;

public class MovieDetailPresenter extends BasePresenter {
    private IMovieDetailView movieDetailView;
    private IMovieDetailModel movieDetailModel;

    public MovieDetailPresenter(BaseActivity context, IMovieDetailView movieDetailView) {
        super(context);
        this.movieDetailView = movieDetailView;
        // The model is built here rather than passed in, so each presenter owns its own
        // MovieDetailModel.
        this.movieDetailModel = new MovieDetailModel();
    }

    @Override
    public void init() {

    }

    public interface IMovieDetailModel {
        //标星
        Observable<MovieBean> collectMovie(MovieBean movieBean, boolean isCollect);

        //取消标星
        Observable<Boolean> cancelCollectMovie(MovieBean movieBean);

        //分享影视
        Observable<Boolean> shareMovie(MovieBean movieBean);

        //取消分享影视
        Observable<Boolean> cancelShareMovie(MovieBean movieBean);

        //删除关联文件
        Observable<MovieBean> deleteRelation(MovieBean movieBean, String fids);

        //查询影视简介
        Observable<String> searchMovieSummary(MovieBean movieBean);
    }

    /**
     * The only view callback is for the summary text, which matches the model's searchMovieSummary
     * result type.
     */
    public interface IMovieDetailView {

        void showMovieSummary(String summary);
    }
}
