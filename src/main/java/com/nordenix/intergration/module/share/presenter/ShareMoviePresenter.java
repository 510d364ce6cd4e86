/*
 * Holds the list of shared movies for a screen and keeps it in step with movie add, delete and
 * update messages sent through the message manager. The constructor registers three listeners that
 * edit the stored MovieListBean in place. init fills that field from the model on the io scheduler
 * and hands the same object to the view, so later edits reach the list the view already holds.
 * Until init's result arrives, or for good if it fails, the field is null and each listener does
 * nothing. Only movies flagged as in the share list are added or kept.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.share.model.ShareMovieListModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class ShareMoviePresenter extends BasePresenter {

    /**
     * Typed as the concrete implementation, not as the ShareMovieListModel interface declared
     * below.
     */
    private ShareMovieListModelImpl shareMovieListModel;
    private ShareMovieView shareMovieView;
    /**
     * Null until the first successful load; shared with the view and changed in place by the
     * message listeners.
     */
    private MovieListBean movieListBean;

    public interface ShareMovieListModel {
        Observable<MovieListBean> reqMovieList();
    }

    public interface ShareMovieView extends CommonListContentView {
        void setMovieListData(MovieListBean movieListBean);
    }

    public ShareMoviePresenter(BaseActivity context, ShareMovieView shareMovieView) {
        super(context);
        this.shareMovieView = shareMovieView;
        this.shareMovieListModel = new ShareMovieListModelImpl();

        addMessageListener(MovieEvent.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                // An added movie that is not in the share list is ignored; the null check covers
                // messages that arrive before init's load completes.
                if (movieListBean != null && movieBean.isInShareList()) {
                    movieListBean.add(movieBean);
                }
            }
        });
        addMessageListener(MovieEvent.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // Deletes are keyed by id alone, so no MovieBean is needed for this message.
                long id = msg.getLong("id");
                if (movieListBean != null) {
                    movieListBean.delete(id);
                }
            }
        });
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // An update that clears the share flag becomes a delete by the movie's id, so a
                // movie that leaves the share list disappears here, while one still flagged is
                // updated in place.
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null) {
                    if (movieBean.isInShareList()) {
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
        shareMovieView.showLoading();
        shareMovieListModel.reqMovieList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieListBean>() {
            @Override
            public void call(MovieListBean movieListBean) {
                // Storing the loaded bean turns the listeners on; the view receives this same
                // instance.
                ShareMoviePresenter.this.movieListBean = movieListBean;
                shareMovieView.setMovieListData(movieListBean);
            }
        }, new Action1<Throwable>() {
            // On failure a toast is shown and the view leaves the loading state; the stored list
            // stays null, so all later messages are skipped.
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
                shareMovieView.showEmpty();
            }
        });
    }


}
