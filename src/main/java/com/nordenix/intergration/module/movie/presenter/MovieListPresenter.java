/*
 * Keeps the movie list screen in step with the download manager. init starts a background sync
 * whose outcome is not acted on. It then loads the user's movies, passes the MovieListBean to the
 * view and keeps it in movieListBean. The constructor registers message listeners for movie_add,
 * movie_delete and movie_update, and each edits that same bean in place. Each listener does
 * nothing while movieListBean is null, which is before the first load has succeeded.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.movie.model.MovieListModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class MovieListPresenter extends BasePresenter {

    private MovieListView movieListView;
    private MovieListModel movieListModel;
    /**
     * Shared by the load callback and all three listeners. It stays null until reqMovieList
     * delivers.
     */
    private MovieListBean movieListBean;

    public MovieListPresenter(BaseActivity context, final MovieListView movieListView) {
        super(context);
        this.movieListView = movieListView;
        movieListModel = new MovieListModelImpl();
        // The message must carry a MovieBean under the key movieBean. It is cast and dereferenced
        // without a null check once a list exists.
        addMessageListener(MovieEvent.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                // Only movies whose isInNormalList is true are added. The null check comes first,
                // so the cast bean is not used before a list is loaded.
                if (movieListBean != null && movieBean.isInNormalList()) {
                    movieListBean.add(movieBean);
                }
            }
        });
        addMessageListener(MovieEvent.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The movie id is read as a long under the key id and removed from the list if one
                // is loaded.
                long movieId = msg.getLong("id");
                if (movieListBean != null) {
                    movieListBean.delete(movieId);
                }

            }
        });
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null) {
                    // A movie that no longer passes isInNormalList is deleted by id instead of
                    // updated. This uses the same filter as the add listener.
                    if (movieBean.isInNormalList()) {
                        movieListBean.update(movieBean);
                    } else {
                        movieListBean.delete(movieBean.getId());
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        // The sync and the list request are two independent subscriptions started together. The
        // list is not reloaded when the sync ends, and both sync callbacks are empty, so its
        // result and any error are ignored.
        movieListModel.syncMovie()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // The loading state covers only the list request, not the sync started above.
        movieListView.showLoading();
        movieListModel.reqMovieList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieListBean>() {
                    @Override
                    public void call(MovieListBean listBean) {
                        // The bean is stored before it is handed to the view, so the listeners
                        // later edit the same instance that was passed to setMovieListData.
                        movieListBean = listBean;
                        movieListView.setMovieListData(listBean);
                    }
                }, new Action1<Throwable>() {
                    // On failure a toast is shown and the view leaves the loading state.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        movieListView.showEmpty();
                    }
                });
    }

    public interface MovieListModel {
        /**
         * 请求电影列表
         */
        Observable<MovieListBean> reqMovieList();

        /**
         * 请求电影同步
         */
        Observable<Boolean> syncMovie();
    }

    public interface MovieListView extends CommonListContentView {
        void setMovieListData(MovieListBean listBean);
    }
}
