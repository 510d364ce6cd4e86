/*
 * Drives the movie search screen. search puts the view into its loading state, asks
 * MovieAdditionModelImpl for matches off the main thread, and then switches the view to an empty
 * state or to a filled result list. Each presenter creates its own model in the constructor. init
 * does nothing, so search can be called any time after construction.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.movie.model.MovieAdditionModelImpl;

import java.util.List;

public class MovieAdditionPresenter extends BasePresenter {
    private MovieAdditionView movieAdditionView;
    private MovieAdditionModel movieAdditionModel;

    public MovieAdditionPresenter(BaseActivity context, MovieAdditionView movieAdditionView) {
        super(context);
        this.movieAdditionView = movieAdditionView;
        movieAdditionModel = new MovieAdditionModelImpl();
    }

    @Override
    public void init() {
    }

    /**
     * keyword is passed unchanged to the model and later to setResult, so the view can label
     * results with the term that produced them.
     */
    public void search(final String keyword) {
        movieAdditionView.showLoading();
        // The search runs on the Schedulers.io() thread and results are delivered on the Android
        // main thread, because the callbacks touch views.
        movieAdditionModel.searchMovie(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MovieBean>>() {
                    @Override
                    public void call(List<MovieBean> movieList) {
                        // An empty result skips setResult and only calls showEmpty. The view gets
                        // no new bean in that case.
                        if (movieList.isEmpty()) {
                            movieAdditionView.showEmpty();
                        } else {
                            // A non-empty list is wrapped in a new MovieListBean. setResult runs
                            // before showList, so the data is in place when the list becomes
                            // visible.
                            MovieListBean listBean = new MovieListBean();
                            listBean.init(movieList);
                            movieAdditionView.setResult(keyword, listBean);
                            movieAdditionView.showList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure a toast is shown and the view leaves the loading state.
                        ToastUtil.show(throwable.getMessage());
                        movieAdditionView.showEmpty();
                    }
                });

    }

    /**
     * View contract: the list-content states from CommonListContentView plus a setter for search
     * results.
     */
    public interface MovieAdditionView extends CommonListContentView {
        /**
         * 添加搜索结果
         */
        void setResult(String keyword, MovieListBean listBean);
    }

    public interface MovieAdditionModel {
        /**
         * 通过关键字搜索电影
         */
        Observable<List<MovieBean>> searchMovie(String keyword);
    }
}
