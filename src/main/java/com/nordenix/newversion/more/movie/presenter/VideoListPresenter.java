/*
 * Loads one movie list for a given list type into a view and keeps it current from broadcast add,
 * delete and update events. The constructor builds the model for that type and registers the
 * listeners. init shows loading, starts a background sync whose result is only logged, and loads
 * the list once into mainMovieListBean. The listeners edit that bean in place and then call
 * refreshMovieListShow, which does nothing while the bean is null, so events before the first load
 * are dropped. The presenter also reads and sets a login-manager flag that decides whether a play
 * hint is shown.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.model.VideoListModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.io.Serializable;
import rx.Observable;
import rx.schedulers.Schedulers;

public class VideoListPresenter extends BasePresenter {

    private IVideoListView videoListView;
    private IVideoListModel videoListModel;
    /**
     * Null until getMovieListData delivers, and set back to null if the model delivers null. It is
     * shared by the load callback and all three listeners.
     */
    private MovieListBean mainMovieListBean;
    /**
     * Decides which flag keeps a movie in the list: COLLECTION follows the normal flag and HOME
     * the share flag. PLAY matches no add or update branch, so for PLAY only delete messages
     * change the list.
     */
    private IVideoListView.VideoListType videoListType;

    public VideoListPresenter(BaseActivity context, IVideoListView videoListView, IVideoListView.VideoListType type) {
        super(context);
        this.videoListModel = new VideoListModel(type);
        this.videoListView = videoListView;
        this.videoListType = type;
        addMessage();
    }

    private void addMessage() {
        // A movie carrying only the share flag is appended in a HOME list and ignored in a
        // COLLECTION list. The two type checks are exclusive, so a movie is added at most once per
        // message.
        addMessageListener(MovieEvent.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (mainMovieListBean != null && videoListType.equals(IVideoListView.VideoListType.COLLECTION) && movieBean.isInNormalList()) {/**收藏页*/
                    Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_add " + " COLLECTION" + "  list_type：" + String.valueOf(videoListType));
                    mainMovieListBean.add(movieBean);
                }
                if (mainMovieListBean != null && videoListType.equals(IVideoListView.VideoListType.HOME) && movieBean.isInShareList()) {/**主页*/
                    Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_add " + " HOME" + "  list_type：" + String.valueOf(videoListType));
                    mainMovieListBean.add(movieBean);
                }
                refreshMovieListShow();
            }
        });
        // Delete applies to every list type and needs only the id from the message, not the movie
        // itself.
        addMessageListener(MovieEvent.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                long id = msg.getLong("id");
                if (mainMovieListBean != null) {
                    Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_delete" + "  list_type：" + String.valueOf(videoListType));
                    mainMovieListBean.delete(id);
                }
                refreshMovieListShow();
            }
        });
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                // For HOME, an update that removes the movie from the share list deletes it here;
                // for COLLECTION, a movie that leaves the normal list is deleted here.
                if (mainMovieListBean != null && videoListType.equals(IVideoListView.VideoListType.HOME)) {
                    if (movieBean.isInShareList()) {
                        Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_update_u" + "  list_type：" + String.valueOf(videoListType));
                        mainMovieListBean.update(movieBean);
                    } else {
                        Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_update_d" + "  list_type：" + String.valueOf(videoListType));
                        mainMovieListBean.delete(movieBean.getId());
                    }
                }
                if (mainMovieListBean != null && videoListType.equals(IVideoListView.VideoListType.COLLECTION)) {
                    if (movieBean.isInNormalList()) {
                        Logger2.tag(hashCode() + "").log("VideoListPresenter -> message -> movie_update" + "  list_type：" + String.valueOf(videoListType));
                        mainMovieListBean.update(movieBean);
                    } else {
                        mainMovieListBean.delete(movieBean.getId());
                    }
                }
                refreshMovieListShow();
            }
        });
    }

    @Override
    public void init() {
        videoListView.showLoading();
        // Sync and load start together on separate new threads, and the presenter does not wait
        // for the sync before loading. A sync failure is only logged and does not affect the
        // displayed list.
        videoListModel.syncMovieListData().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        Logger2.tag(hashCode() + "").log("同步成功" + "  list_type：" + String.valueOf(videoListType));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.tag(hashCode() + "").log("同步失败" + "  list_type：" + String.valueOf(videoListType) + throwable.getMessage());
                    }
                });
        videoListModel.getMovieListData().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieListBean>() {
                    @Override
                    public void call(MovieListBean movieListBean) {
                        // Stored before the null check, so a null result also clears any earlier
                        // list, and the listeners ignore later events until another load.
                        mainMovieListBean = movieListBean;
                        if (movieListBean == null) {
                            ToastUtil.show(getContext().getResources().getString(R.string.all_data_request_fail));
                            videoListView.showEmpty();
                        } else {
                            refreshMovieListShow();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error mainMovieListBean keeps whatever value it had, and only the
                        // view is switched to empty.
                        ToastUtil.show(getContext().getResources().getString(R.string.all_data_request_fail));
                        videoListView.showEmpty();
                    }
                });
    }

    /**
     * Shared by the load callback and all listeners. It logs the current size before choosing
     * between the empty and list states.
     */
    private void refreshMovieListShow() {

        // A null list leaves the view unchanged, for example still showing loading.
        if (mainMovieListBean != null) {
            Logger2.tag(hashCode() + "").log("VideoListPresenter -> checkMovieListBean" + "  list_type：" + videoListType + "  list_size：" + mainMovieListBean.getMovieBeanList().size());
            // An empty list is not passed to the view, only the empty state is shown, so the view
            // keeps the last data it received.
            if (mainMovieListBean.isEmpty()) {
                videoListView.showEmpty();
            } else {
                // Data is set before showList, so the list appears with the new items.
                videoListView.setMovieListData(mainMovieListBean);
                videoListView.showList();
            }
        }

    }

    /**
     * True until setMoviePlayInstructed has been called through hideHintView.
     */
    public boolean showHintView() {
        return !ModuleMgr.getLoginMgr().isMoviePlayInstructed();
    }

    /**
     * Sets the flag without an argument, so this presenter can only turn the hint off and has no
     * call here that turns it back on.
     */
    public void hideHintView() {
        ModuleMgr.getLoginMgr().setMoviePlayInstructed();
    }

    public interface IVideoListView extends CommonContentView {
        void setMovieListData(MovieListBean movieBeanList);

        enum VideoListType implements Serializable {
            COLLECTION, PLAY, HOME;
        }
    }

    public interface IVideoListModel {
        Observable<MovieListBean> getMovieListData();

        Observable<Boolean> syncMovieListData();
    }


}
