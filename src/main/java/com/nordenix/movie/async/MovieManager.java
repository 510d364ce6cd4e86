/*
 * The older movie screens' entry to the box's movie app. Its movie service answers from the
 * current box's MovieDownloadManager (CoreRegistry) and from the movie app info that
 * ClusterManager.getAppInfo keeps in AppConfig.appInfo. Requests run on the thread pool; every
 * callback is delivered on the main thread.
 */
package com.nordenix.movie.async;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.DownloadRequester;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.request.sdk.UiCallbackProxy;

public class MovieManager {

    private static final MovieManager instance = new MovieManager();

    private final MovieService movieService = new MovieService();

    public static MovieManager getInstance() {
        return instance;
    }

    public MovieService getMovieService() {
        return movieService;
    }

    public static class MovieService {

        public MovieState.BindStatus getBindStatus() {
            AppInfoBean appInfo = AppConfig.appInfo;
            if (appInfo == null) {
                return MovieState.BindStatus.NotInit;
            }
            return appInfo.getMovieAppInfoBean().isBind() ? MovieState.BindStatus.Bind : MovieState.BindStatus.NotBind;
        }

        /**
         * Unbinds the box's Thunder account. The request is authorised by the session cookies, so
         * the server time the screens read is not sent. On success the app info is reloaded, which
         * carries the new bind state.
         */
        public void unbindAccount(long serverTime, final IRequestHttpCallBack callBack) {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    final ResponseHttp response = new DownloadRequester().requestUnbindThunder();
                    if (response.isOk()) {
                        ModuleMgr.getClusterMgr().getAppInfo(AppConfig.clusterId, null);
                    }
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(response);
                        }
                    });
                }
            });
        }

        /**
         * The user's collected movies on the box.
         */
        public void loadMovieList(final ISDKRequestCallback<MovieListBean> callback) {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    UiCallbackProxy<MovieListBean> proxy = new UiCallbackProxy<>();
                    try {
                        MovieListBean movieListBean = new MovieListBean();
                        movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies());
                        proxy.onComplete(callback, movieListBean, false);
                    } catch (Exception e) {
                        proxy.onError(callback, e);
                    }
                }
            });
        }

        /**
         * Removes the movie from the collection; its files stay on the box.
         */
        public void deleteMovie(final long movieId, final ISDKRequestCallback<Boolean> callback) {
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    UiCallbackProxy<Boolean> proxy = new UiCallbackProxy<>();
                    try {
                        CoreRegistry.getCurrent().getMovieDownloadManager().deleteMovieCollection(movieId);
                        proxy.onComplete(callback, true, false);
                    } catch (Exception e) {
                        proxy.onError(callback, e);
                    }
                }
            });
        }
    }
}
