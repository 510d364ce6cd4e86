/*
 * Keeps one screen's movie list in step with the model and with broadcast add, delete and update
 * events, and pushes it to the view. The constructor registers the three listeners, which edit the
 * shared MovieProcessBean in place. init starts a background sync whose result is only logged, and
 * every onResume reloads the whole list from the model, replacing that bean. Each path ends in
 * refreshShow, which does nothing until a first load has stored a bean, so events that arrive
 * earlier are dropped.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.model.MovieListModel;
import com.nordenix.newversion.widget.CommonContentView;
import rx.Observable;
import rx.schedulers.Schedulers;

public class MovieListPresenter extends BasePresenter {
    private IMovieListView movieListView;
    private IMovieListModel movieListModel;
    /**
     * Fixed at construction. It decides which flag, normal or share, a movie must carry to enter
     * or stay in this list, and it is passed to the model on each reload.
     */
    private Type type;
    /**
     * Null until the first reqMovieList result arrives. After that it is replaced on every resume
     * and edited in place by the event listeners.
     */
    private MovieProcessBean movieProcessBean;

    public static enum Type {
        NORMAL,
        SHARE,
    }

    public interface IMovieListView extends CommonContentView {
        void setMovieListData(MovieProcessBean movieProcessBean);
    }

    /**
     * Splits the list into covered and uncovered movies. Only the covered part decides between the
     * empty and list states in refreshShow.
     */
    public static class MovieProcessBean {
        public MovieListBean coveredMovieList = new MovieListBean();//已刮削影片
        /**
         * Movies without a cover go here; add messages fill it and delete messages remove from
         * it, but update messages never touch it.
         */
        public MovieListBean unCoveredMovieList = new MovieListBean();//未刮削影片
    }

    public interface IMovieListModel {
        Observable<MovieProcessBean> reqMovieList(Type type);

        Observable<Boolean> syncMovie();
    }

    public MovieListPresenter(BaseActivity activity, IMovieListView movieListView, final Type listType) {
        super(activity);
        this.movieListView = movieListView;
        this.movieListModel = new MovieListModel();
        this.type = listType;
        // Routes a new movie by hasCover into one of the two lists, but only if its flag matches
        // this presenter's type. For example, a covered movie carrying only the share flag lands
        // in coveredMovieList of a SHARE presenter and is ignored by a NORMAL one.
        addMessageListener(MovieEvent.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieBean.hasCover()) {
                    if (movieProcessBean != null && ((movieBean.isInNormalList() && listType == Type.NORMAL) || (movieBean.isInShareList() && listType == Type.SHARE))) {
                        movieProcessBean.coveredMovieList.add(movieBean);
                    }
                } else {
                    if (movieProcessBean != null && ((movieBean.isInNormalList() && listType == Type.NORMAL) || (movieBean.isInShareList() && listType == Type.SHARE))) {
                        movieProcessBean.unCoveredMovieList.add(movieBean);
                    }
                }
                // Runs even when nothing was added, so the view is handed the same data again.
                refreshShow();

            }
        });
        addMessageListener(MovieEvent.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                long id = msg.getLong("id");
                if (movieProcessBean != null) {
                    // Both lists are searched, so a deleted movie is removed whether or not it
                    // has a cover.
                    movieProcessBean.coveredMovieList.delete(id);
                    movieProcessBean.unCoveredMovieList.delete(id);
                }
                refreshShow();

            }
        });
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                // In a SHARE list an update that clears the share flag removes the movie; in a
                // NORMAL list an update that clears the normal flag removes it likewise.
                if (movieProcessBean != null && listType == Type.SHARE) {
                    if (movieBean.isInShareList()) {
                        movieProcessBean.coveredMovieList.update(movieBean);
                    } else {
                        movieProcessBean.coveredMovieList.delete(movieBean.getId());
                    }
                }
                if (movieProcessBean != null && listType == Type.NORMAL) {
                    if (movieBean.isInNormalList()) {
                        movieProcessBean.coveredMovieList.update(movieBean);
                    } else {
                        movieProcessBean.coveredMovieList.delete(movieBean.getId());
                    }
                }
                refreshShow();
            }
        });
    }

    @Override
    public void init() {
        // Neither sync callback touches the view, so the loading state lasts until a load result
        // reaches refreshShow.
        movieListView.showLoading();
        // The sync runs on a fresh thread and its boolean is only logged. The list is not reloaded
        // when the sync completes, only on resume.
        movieListModel.syncMovie().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        Logger2.tag(hashCode() + "").log("同步成功" + "  list_type：" + String.valueOf(type));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger2.tag(hashCode() + "").log("同步失败" + "  list_type：" + String.valueOf(type) + e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is rebuilt from the model whenever the screen
        // returns to the foreground, and in-place edits made by the listeners are replaced.
        reqMovieList();
    }

    private void reqMovieList() {
        movieListModel.reqMovieList(type).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieProcessBean>() {
            @Override
            public void call(MovieProcessBean result) {
                // The model result replaces the bean outright rather than being merged with it.
                movieProcessBean = result;
                refreshShow();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure only a toast appears. movieProcessBean keeps its previous value, and
                // on a first load it stays null, so the loading state remains.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    private void refreshShow() {
        if (movieProcessBean != null) {
            // Only covered movies are checked. A bean holding uncovered movies but no covered ones
            // shows the empty state, yet the full bean is still passed to the view on the next
            // line.
            if (movieProcessBean.coveredMovieList.isEmpty()) {
                movieListView.showEmpty();
            } else {
                movieListView.showList();
            }
            movieListView.setMovieListData(movieProcessBean);
        }

    }


}
