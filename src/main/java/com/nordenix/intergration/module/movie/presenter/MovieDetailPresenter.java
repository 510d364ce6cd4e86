/*
 * Runs the actions of the movie detail screen for one held MovieBean. Each action shows a loading
 * dialog and runs one model call on an io thread. Back on the main thread it dismisses the dialog
 * and either redraws the view with the updated bean or finishes the activity, while failures only
 * show the error message. fromType marks a collect as coming from a share and decides whether
 * cancelling a share keeps the screen open. A movie_update listener registered in the constructor
 * replaces the held bean whenever an update arrives for the same movie.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.model.MovieDetailModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.LoadingDialog;
import rx.Observable;
import rx.schedulers.Schedulers;

public class MovieDetailPresenter extends BasePresenter{

    private MovieDetailModel movieDetailModel;
    private MovieDetailView movieDetailView;
    /**
     * The movie shown. Collect, relation removal and matching update messages replace it with the
     * beans they bring, while setCover, share and cancel share change it in place.
     */
    private MovieBean movieBean;
    /**
     * Where the screen was opened from; read by collectMovie and cancelShareMovie.
     */
    private MovieDetailActivity.FromType fromType;

    public MovieDetailPresenter(BaseActivity context, MovieDetailActivity.FromType fromType, final MovieDetailView movieDetailView, MovieBean movieBean){
        super(context);
        this.movieDetailView = movieDetailView;
        this.fromType = fromType;
        this.movieDetailModel = new MovieDetailModelImpl();
        this.movieBean = movieBean;
        // Registered at construction, so updates can arrive before init draws the first movie.
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean bean = (MovieBean)msg.getObject("movieBean");
                // Updates are ignored when no movie is held or the ids differ; an update for id 7
                // while id 5 is shown changes nothing.
                if(MovieDetailPresenter.this.movieBean == null || MovieDetailPresenter.this.movieBean.getId() != bean.getId()){
                    return;
                }
                MovieDetailPresenter.this.movieBean = bean;
                movieDetailView.showMovie(bean);
            }
        });
    }

    @Override
    public void init() {
        // Draws the bean given to the constructor, before any action or update has replaced it.
        movieDetailView.showMovie(movieBean);
    }

    public MovieBean getMovieBean() {
        return movieBean;
    }

    public void setCover(String newCoverUrl){
        // Only the local bean changes and the view is redrawn; no model call is made.
        movieBean.setCover_url(newCoverUrl);
        movieDetailView.showMovie(movieBean);
    }


    public void collectMovie(){
        LoadingDialog.showLoading(getContext());
        // fromShare is true only for FROM_SHARE; any other origin collects as a normal movie.
        movieDetailModel.collectMovie(movieBean,fromType== MovieDetailActivity.FromType.FROM_SHARE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.more_movie_collectSuccess));
                        // The callback parameter shadows the field, so the field is set through
                        // MovieDetailPresenter.this, and the returned bean drives the redraw.
                        MovieDetailPresenter.this.movieBean = movieBean;
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors show the raw message without the generic failure text, and the
                        // held bean stays as it was.
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                }
        );

    }


    public void cancelCollectMovie(){
        LoadingDialog.showLoading(getContext());
        movieDetailModel.cancelCollectMovie(movieBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        // A successful cancel closes the detail screen instead of redrawing it.
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    public void shareMovie(){
        LoadingDialog.showLoading(getContext());
        movieDetailModel.shareMovie(movieBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.shared));
                        // The share flag is set on the held bean locally rather than reloaded
                        // through the model.
                        MovieDetailPresenter.this.movieBean.setNormalShare(true);
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    public void cancelShareMovie(){
        LoadingDialog.showLoading(getContext());
        movieDetailModel.cancelShareMovie(movieBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        // FROM_NORMAL keeps the screen open and clears the share flag; any other
                        // origin closes the activity.
                        if(fromType == MovieDetailActivity.FromType.FROM_NORMAL){
                            ToastUtil.show(getContext().getResources().getString(R.string.cancelled));
                            MovieDetailPresenter.this.movieBean.setNormalShare(false);
                            movieDetailView.showMovie(movieBean);
                        }else{
                            getContext().finish();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                }
        );
    }


    public void deleteRelation(String decodeId){
        LoadingDialog.showLoading(getContext());
        movieDetailModel.deleteRelation(movieBean,decodeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        LoadingDialog.dismiss();
                        // The returned bean replaces the held one, so later actions act on the
                        // updated relations.
                        MovieDetailPresenter.this.movieBean = movieBean;
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                }
        );
    }



    /**
     * Implemented by the screen; the presenter calls showMovie after each change it makes to the
     * held bean.
     */
    public interface MovieDetailView {
        void showMovie(MovieBean movieBean);

        void showInfoLoading(boolean show);

    }

    /**
     * Each member returns an Observable that does its work when subscribed; the presenter
     * subscribes on an io thread and observes on the main thread.
     */
    public interface MovieDetailModel {
        Observable<MovieBean> collectMovie(final MovieBean movie, final boolean fromShare);

        Observable<Boolean> cancelCollectMovie(MovieBean movie);

        Observable<Boolean> shareMovie(MovieBean movie);

        Observable<Boolean> cancelShareMovie(MovieBean movie);

        Observable<MovieBean> deleteRelation(MovieBean movie,String decodeId);
    }

}
