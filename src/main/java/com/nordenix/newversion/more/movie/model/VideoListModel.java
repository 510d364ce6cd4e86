/*
 * Supplies the movie list for one video list screen, chosen by the VideoListType given at
 * construction. getMovieListData picks one of three Observables. COLLECTION loads the user's
 * movies and HOME loads the shared movies from the movie download manager, while PLAY asks the
 * login manager for movie sources over HTTP and converts them into MovieBeans. Each result is
 * wrapped in a MovieListBean. syncMovieListData triggers a manager sync and emits no value.
 */
package com.nordenix.newversion.more.movie.model;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.MoviePlayBean;
import com.nordenix.intergration.bean.manager.MoviePlayListBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.presenter.VideoListPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.ArrayList;
import java.util.List;

public class VideoListModel implements VideoListPresenter.IVideoListModel {

    /**
     * Fixed for the model's lifetime; getMovieListData switches on it on every call.
     */
    private VideoListPresenter.IVideoListView.VideoListType videoListType;

    public VideoListModel(@NonNull VideoListPresenter.IVideoListView.VideoListType videoListType) {
        this.videoListType = videoListType;
    }

    @Override
    public Observable<MovieListBean> getMovieListData() {
        Observable<MovieListBean> observable = null;
        // A type matching none of the three cases leaves the result null.
        switch (videoListType) {
            case COLLECTION:
                observable = getMovieListCollection();
                break;
            case PLAY:
                observable = getMovieListPlay();
                break;
            case HOME:
                observable = getMovieListHome();
                break;
        }
        return observable;
    }

    /**
     * Emits one MovieListBean built from getUserMovies and completes; a YHSdkException goes to
     * onError instead.
     */
    private Observable<MovieListBean> getMovieListCollection() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> subscriber) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies());
                    subscriber.onNext(movieListBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    private Observable<MovieListBean> getMovieListPlay() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(final Subscriber<? super MovieListBean> subscriber) {
                // Emission happens inside the callback rather than in call itself, so the
                // subscriber is signalled whenever getMovieSource invokes it.
                ModuleMgr.getLoginMgr().getMovieSource(0, 100, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        if (http.isOk()) {
                            MoviePlayListBean moviePlayListBean = (MoviePlayListBean) http.getBaseBean();
                            List<MovieBean> movieBeanList = new ArrayList<>();
                            // Each play entry becomes a MovieBean carrying only its id, cover,
                            // url, flag and name; other fields stay as a new MovieBean has them.
                            for (MoviePlayBean moviePlayBean : moviePlayListBean.getMoviePlayBeanList()) {
                                MovieBean movieBean = new MovieBean();
                                movieBean.setId(moviePlayBean.getId());
                                movieBean.setCover_url(moviePlayBean.getCover());
                                movieBean.setUrl(moviePlayBean.getUrl());
                                movieBean.setFlag(moviePlayBean.getFlag());
                                movieBean.setName(moviePlayBean.getName());
                                movieBeanList.add(movieBean);
                            }
                            MovieListBean movieListBean = new MovieListBean();
                            movieListBean.init(movieBeanList);
                            subscriber.onNext(movieListBean);
                            subscriber.onCompleted();
                        } else {
                            // On a response that is not ok, null is emitted as the value, and
                            // neither onCompleted nor onError follows.
                            subscriber.onNext(null);
                        }
                    }
                });

            }
        });
    }


    /**
     * Same as the collection path, but built from getSharedMovies.
     */
    private Observable<MovieListBean> getMovieListHome() {
        return Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> subscriber) {
                try {
                    MovieListBean movieListBean = new MovieListBean();
                    movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies());
                    subscriber.onNext(movieListBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> syncMovieListData() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieDownloadManager().syncMovies(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
