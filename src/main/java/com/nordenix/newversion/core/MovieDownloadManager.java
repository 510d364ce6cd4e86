/*
 * Gives the app one façade over two back ends for movies and downloads. Collection, sharing and
 * binding calls go to the AppModuleManager passed in, while download tasks, URL resolution and the
 * Thunder-named calls go through a DownloadRequester created in the constructor. After each
 * collection change the manager calls syncMovies(false), whose callback turns every returned film
 * into an add, delete or update message through MovieMsgSender. The download methods share one
 * pattern: a response that is not ok becomes a plain Exception carrying its error message, and
 * otherwise the bean is cast to the type that call expects. readBtContent reads torrent files to
 * text locally before they are sent.
 */
package com.nordenix.newversion.core;

import com.nordenix.AppConfig;
import com.nordenix.PageInfo;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.movie.AuthStateBean;
import com.nordenix.intergration.bean.movie.DownloadSearchSiteBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskListReqBean;
import com.nordenix.intergration.bean.movie.DownloadTaskNumberBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieKeywordBean;
import com.nordenix.intergration.bean.movie.SearchSiteEnum;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.intergration.common.MovieMsgSender;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFilmInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.FilmSearchInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.library.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

public class MovieDownloadManager {

    private ClusterCore session;
    private AppModuleManager appModuleManager;

    private DownloadRequester downloadClient;

    /**
     * Converts the module's film array to MovieBean objects one to one, keeping array order; an
     * empty array gives an empty list, while a null array would throw NullPointerException in the
     * loop.
     */
    private Func1<AppModuleFilmInfo[], List<MovieBean>> appFilmsToMovies = new Func1<AppModuleFilmInfo[], List<MovieBean>>() {
        @Override
        public List<MovieBean> call(AppModuleFilmInfo[] appModuleFilmInfos) {
            List<MovieBean> ret = new ArrayList<>();
            for (AppModuleFilmInfo info : appModuleFilmInfos) {
                ret.add(new MovieBean(info));
            }
            return ret;
        }
    };

    /**
     * Same conversion for web search results, using the MovieBean constructor that takes a
     * FilmSearchInfo.
     */
    private Func1<FilmSearchInfo[], List<MovieBean>> searchFilmsToMovies = new Func1<FilmSearchInfo[], List<MovieBean>>() {

        @Override
        public List<MovieBean> call(FilmSearchInfo[] filmSearchInfos) {
            List<MovieBean> ret = new ArrayList<>();
            for (FilmSearchInfo info : filmSearchInfos) {
                ret.add(new MovieBean(info));
            }
            return ret;
        }
    };

    private String clusterHost;
    private String clusterToken;

    public MovieDownloadManager(ClusterCore session, String clusterHost, String clusterToken, AppModuleManager moduleManager) {
        this.session = session;
        this.clusterHost = clusterHost;
        this.clusterToken = clusterToken;
        this.appModuleManager = moduleManager;
        // Each manager builds its own requester, and every download method reaches the backend
        // through this one instance.
        downloadClient = new DownloadRequester();
    }

    /**
     * Asks the module to sync films, from the server when fromServer is true, and forwards each
     * changed film as a message; the mutators below all pass false.
     */
    public void syncMovies(boolean fromServer) {
        this.appModuleManager.syncFilms(new IAppModuleSyncCallback<AppModuleFilmInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFilmInfo[] data, String errmsg) {
                handleSyncResult(data, errmsg);
            }

            // errmsg is not read, so a failed sync shows only through what data holds, and data
            // must not be null or the loop throws. An item whose update_type matches none of the
            // three constants is logged and dropped. Example: items typed added and then deleted
            // send addMovie and then deleteMovie, in array order.
            private void handleSyncResult(AppModuleFilmInfo[] data, String errmsg) {
                for (AppModuleFilmInfo item : data) {
                    Logger2.debug("syncMovies indicateSyncResult item " + item.update_type + "   " + item.id + "  " + item.name);
                    if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        MovieMsgSender.addMovie(new MovieBean(item));
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        MovieMsgSender.deleteMovie(new MovieBean(item));
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        MovieMsgSender.updateMovie(new MovieBean(item));
                    }
                }
            }
        }, fromServer);
    }

    public List<MovieBean> getUserMovies() {
        AppModuleFilmInfo[] filmInfos = appModuleManager.getUserFilms();
        return appFilmsToMovies.call(filmInfos);
    }

    public List<MovieBean> getSharedMovies() {
        AppModuleFilmInfo[] filmInfos = appModuleManager.getSharedFilms();
        return appFilmsToMovies.call(filmInfos);
    }

    public List<MovieBean> searchMovies(String keyword) {
        FilmSearchInfo[] filmSearchInfos = appModuleManager.searchFilmFromWeb(keyword);
        return searchFilmsToMovies.call(filmSearchInfos);
    }

    /**
     * The module call runs before syncMovies(false), so the sync is started only after the change
     * has returned; every collection mutator below keeps this order.
     */
    public void shareMovie(MovieBean movie) {
        appModuleManager.shareFilm(movie.getId());
        this.syncMovies(false);
    }

    public void cancelShareMovie(MovieBean movie) {
        appModuleManager.cancelShareFilm(movie.getId());
        this.syncMovies(false);
    }

    /**
     * Passes the movie's fields to collectFilm in a fixed positional order; the returned bean
     * wraps what collectFilm gave back, built before the sync starts.
     */
    public MovieBean collectMovie(MovieBean movie, boolean isPublic) {
        AppModuleFilmInfo filmInfo = appModuleManager.collectFilm(movie.getName(), movie.getCover_url(),
                movie.getInfo(), movie.getActors(), movie.getDirectors(), movie.getYear(), movie.getRating(), movie.getStars(), isPublic);
        MovieBean result = new MovieBean(filmInfo);
        this.syncMovies(false);
        return result;
    }

    public void deleteMovieCollection(long id) {
        appModuleManager.deleteFilmCollection(id);
        this.syncMovies(false);
    }

    public String searchMovieSummary(String url) {
        return appModuleManager.searchFilmSummary(url);
    }

    public MovieBean addMovieBinding(long movieId, String bindingUrl) {
        // The single URL is wrapped in a one-element array so the same addFilmBinding call serves
        // one URL or many.
        AppModuleFilmInfo filmInfo = appModuleManager.addFilmBinding(movieId, new String[]{bindingUrl});
        MovieBean result = new MovieBean(filmInfo);
        this.syncMovies(false);
        return result;
    }

    public MovieBean addMovieBindings(long movieId, List<String> bindingUrls) {
        // toArray into a presized array copies the list in order; an empty list sends an empty
        // array.
        AppModuleFilmInfo filmInfo = appModuleManager.addFilmBinding(movieId, bindingUrls.toArray(new String[bindingUrls.size()]));
        MovieBean result = new MovieBean(filmInfo);
        this.syncMovies(false);
        return result;
    }

    public MovieBean removeMovieBinding(long movieId, String bindingUrl) {
        AppModuleFilmInfo filmInfo = appModuleManager.removeFilmBinding(movieId, new String[]{bindingUrl});
        MovieBean result = new MovieBean(filmInfo);
        this.syncMovies(false);
        return result;
    }

    /**
     * Returns every SearchSiteEnum value except CustomUrl, in declaration order, each wrapped in a
     * DownloadSearchSiteBean.
     */
    public List<DownloadSearchSiteBean> getSearchSites() {
        List<DownloadSearchSiteBean> result = new ArrayList<>();
        for (SearchSiteEnum site : SearchSiteEnum.values()) {
            if (site != SearchSiteEnum.CustomUrl) {
                result.add(new DownloadSearchSiteBean(site));
            }
        }
        return result;
    }

    //更新电影信息
    public void updateMovieCollection(long movieId, String movieName, String coverUrl, String info) {
        appModuleManager.updateFilmCollection(movieId, movieName, info, coverUrl);
        this.syncMovies(false);
    }

    /**
     * If the response is not ok, its error message becomes a plain Exception; otherwise the bean
     * is cast, so a bean of another type would raise ClassCastException. Every download method
     * below uses this same check.
     */
    public DownloadTaskProgressBean startDownloadTask(long id) throws Exception {
        ResponseSdk response = downloadClient.startDownloadTask(id);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskProgressBean) response.getBaseBean();
    }

    public DownloadTaskProgressBean pauseDownloadTask(long id) throws Exception {
        ResponseSdk response = downloadClient.pauseDownloadTask(id);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskProgressBean) response.getBaseBean();
    }

    /**
     * The batch forms return one list bean covering all ids rather than one bean per id.
     */
    public DownloadTaskProgressListBean startDownloadTasks(List<Long> ids) throws Exception {
        ResponseSdk response = downloadClient.startDownloadTaskList(ids);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskProgressListBean) response.getBaseBean();
    }

    public DownloadTaskProgressListBean pauseDownloadTasks(List<Long> ids) throws Exception {
        ResponseSdk response = downloadClient.pauseDownloadTaskList(ids);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskProgressListBean) response.getBaseBean();
    }

    public void deleteDownloadTask(long id) throws Exception {
        ResponseSdk response = downloadClient.deleteDownloadTask(id);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
    }

    public void deleteDownloadTasks(List<Long> ids) throws Exception {
        ResponseSdk response = downloadClient.deleteDownloadTaskList(ids);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
    }

    /**
     * The task is deleted on the server first, and the file moves to the recycle bin only after
     * that succeeds, so a failed delete leaves the file in place. An empty path skips the move;
     * filePath must not be null.
     */
    public void deleteDownloadTaskAndFile(long id, String filePath) throws Exception {
        ResponseSdk response = downloadClient.deleteDownloadTask(id);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }

        if (!filePath.isEmpty()) {
            appModuleManager.moveToRecyclebin(new String[]{filePath}, null);
        }
    }

    public void deleteDownloadTasksAndFiles(List<Long> ids, List<String> filePaths) throws Exception {
        ResponseSdk response = downloadClient.deleteDownloadTaskList(ids);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }

        // The list is copied into an array of equal size for moveToRecyclebin; ids and paths are
        // never matched against each other, so the two lists may differ in length.
        String[] paths = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            paths[i] = filePaths.get(i);
        }
        // With no paths, no recycle-bin call is made, though the tasks have already been deleted
        // above.
        if (filePaths.size() > 0) {
            appModuleManager.moveToRecyclebin(paths, null);
        }
    }

    /**
     * The value given as fid is passed to getKeyword, which sends it under the name parameter.
     */
    public String getMovieKeyword(String fid) throws Exception {
        ResponseSdk response = downloadClient.getKeyword(fid);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        MovieKeywordBean bean = (MovieKeywordBean) response.getBaseBean();
        return bean.getKeyword();
    }

    /**
     * startId and pageSize pass straight through as start and ps; the page comes from the list
     * bean's getPageInfo.
     */
    public PageInfo<DownloadTaskBean> getDownloadingTasks(String startId, int pageSize) throws Exception {
        ResponseSdk response = downloadClient.getDownloadList(DownloadRequester.DownloadListType.DOWNLOADING, startId, pageSize);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }

        return ((DownloadTaskListReqBean) response.getBaseBean()).getPageInfo();
    }

    public PageInfo<DownloadTaskBean> getCompletedTasks(String startId, int pageSize) throws Exception {
        ResponseSdk response = downloadClient.getDownloadList(DownloadRequester.DownloadListType.COMPLETED, startId, pageSize);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }

        return ((DownloadTaskListReqBean) response.getBaseBean()).getPageInfo();
    }

    public List<DownloadTaskProgressBean> getDownloadProgresses(List<Long> ids) throws Exception {
        ResponseSdk response = downloadClient.getDownloadProgressList(ids);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }

        return ((DownloadTaskProgressListBean) response.getBaseBean()).getDownloadTaskProgressBeanList();
    }

    public int getDownloadTaskNumber() throws Exception {
        // The literal 1 is the same number DownloadListType.DOWNLOADING sends as tp, so this
        // counts that list.
        ResponseSdk response = downloadClient.getDownloadListNumber(1);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((DownloadTaskNumberBean) response.getBaseBean()).getNum();
    }

    public DownloadTaskBean createBtDownloadTask(String name, long size, String btFilePath) throws Exception {
        // readBtContent runs before any request, so a file over the size limit fails here with
        // IOException and nothing is sent.
        ResponseSdk response = downloadClient.createBtDownloadTask(name, size, readBtContent(btFilePath));
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskBean) response.getBaseBean();
    }

    public DownloadTaskBean createDownloadTask(String url, String name, String keyword, long filmId) throws Exception {
        ResponseSdk response = downloadClient.createDownloadTask(url, name, keyword, filmId);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (DownloadTaskBean) response.getBaseBean();
    }

    /**
     * modulename is used as the domain key for the HTML search config. With no config, or on any
     * exception from getSubUrl (printed, not rethrown), the result is an empty list. The array
     * result is copied into an ArrayList so callers get a list they can grow, unlike the
     * fixed-size view from Arrays.asList.
     */
    public List<String> getSubUrls(String url, String modulename) {
        AppInfoBean.MovieAppInfoBean.HtmlSearchCfg cfg = AppConfig.appInfo.getMovieAppInfoBean().findHtmlSearchCfgByDomain(modulename);
        if (cfg != null) {
            try {
                return new ArrayList<String>(Arrays.asList(appModuleManager.getSubUrl(url, cfg.getDomain(), cfg.getPattern(),
                        cfg.getPrefix(), cfg.getOffset())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public List<String> parseDownloadUrls(String url) {
        // Passes the configured search patterns as an array to parseDownloadUrl and returns the
        // results as a growable ArrayList.
        List<String> mList = AppConfig.appInfo.getMovieAppInfoBean().getSearchCfgList();

        return new ArrayList<>(Arrays.asList(appModuleManager.parseDownloadUrl(url, mList.toArray(new String[mList.size()]))));
    }

    public List<String> getDownloadableUrls(String url) throws YHSdkException {
        // Without app info the method requests it for the current cluster and still throws, so a
        // later call can succeed only after AppConfig.appInfo has been set; the message asks the
        // user to check the network connection and retry.
        if (AppConfig.appInfo == null) {
            ModuleMgr.getClusterMgr().getAppInfo(AppConfig.clusterId, null);
            throw new YHSdkException("获取配置信息失败，请确认网络连接后重试。");
        }
        // Reads getSearchCfgList2, a separate list from the one parseDownloadUrls uses.
        List<String> mList = AppConfig.appInfo.getMovieAppInfoBean().getSearchCfgList2();

        final String[] strs = mList.toArray(new String[mList.size()]);

        return new ArrayList<String>(Arrays.asList(appModuleManager.getDownloadableUrl(url, strs)));
    }

    /**
     * Sends the URL as url through the cookie-carrying HTTP call and casts the bean to
     * GetUrlResolveBean, the same type that searchThunder and resolveUrl return.
     */
    public GetUrlResolveBean resolveThunderUrl(String url) throws Exception {
        ResponseHttp response = downloadClient.searchThunderByUrl(url);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (GetUrlResolveBean) response.getBaseBean();
    }

    /**
     * Only success matters here; the response bean is ignored.
     */
    public void resolveUrlBatch(String keyword, List<String> urls) throws Exception {
        ResponseSdk response = downloadClient.resolveUrls(keyword, urls);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
    }

    public GetUrlResolveBean resolveUrl(String url) throws Exception {
        ResponseSdk response = downloadClient.getUrlResolve(url);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (GetUrlResolveBean) response.getBaseBean();
    }

    /**
     * The state that the Thunder sign-in page is opened with. The account it binds shows in the
     * movie app info (AppInfoBean.MovieAppInfoBean isBind, getNickname).
     */
    public String getThunderAuthState() throws Exception {
        ResponseHttp response = downloadClient.requestThunderAuthState();
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return ((AuthStateBean) response.getBaseBean()).getKey();
    }

    public void unbindThunder() throws Exception {
        ResponseHttp response = downloadClient.requestUnbindThunder();
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
    }

    public GetUrlResolveBean searchThunder(String url) throws Exception {
        ResponseHttp response = downloadClient.searchThunder(url);
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (GetUrlResolveBean) response.getBaseBean();
    }

    /**
     * readBtContent turns the file into text that is sent as bt_content, and the parsed result
     * comes back as an UrlResolveBean.
     */
    public UrlResolveBean resolveBtFile(String filePath) throws Exception {
        ResponseSdk response = downloadClient.resolveBt(readBtContent(filePath));
        if (!response.isOk()) {
            throw new Exception(response.getException().getMsg());
        }
        return (UrlResolveBean) response.getBaseBean();
    }

    // Reads the torrent file content; files over 100 MB are rejected
    private String readBtContent(String filePath) throws Exception {
        // Worked limit: 100 * 1024 * 1024 = 104,857,600 bytes, so a file of exactly that size
        // passes and one byte more is refused. The size check applies only when the file exists;
        // otherwise reading is left to FileUtil.fileRead.
        File btFile = new File(filePath);
        if (btFile.exists() && btFile.length() > 100 * 1024 * 1024) {
            throw new IOException("BT文件过大，无法解析");
        }
        return FileUtil.fileRead(filePath);
    }
}
