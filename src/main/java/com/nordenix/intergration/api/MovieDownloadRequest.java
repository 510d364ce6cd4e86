/*
 * Catalogs film-download endpoints as enum constants: URL and BT resolution, download task
 * management, keyword lookup, thunder search and thunder authorization. Each constant builds its
 * BaseRequestData once, when the enum class initializes. SDK entries use RequestSdkData with a
 * module name and a path, and HTTP entries use RequestHttpData with a full URL joined to an
 * AppConfig base. Callers get that object through getRequestData. The three getDefault methods
 * supply the hooks shared by every constant: a new RequestParamController and a new
 * CommonResponseParser on each call, plus the single CommonRequestFilter instance.
 */
package com.nordenix.intergration.api;

import com.nordenix.AppConfig;
import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.intergration.bean.movie.AuthStateBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskListReqBean;
import com.nordenix.intergration.bean.movie.DownloadTaskNumberBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.MovieKeywordBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdkData;

public enum  MovieDownloadRequest implements IRequestDataEnum {
    /**
     * The resolve entries set the timeout retry count to 0, unlike the task commands below, which
     * keep the RequestSdkData default.
     */
    SDK_UrlResolve(new RequestSdkData().setUri("film", "downs/UrlResolve").setBaseBeanClass(UrlResolveBean.class)
            .setTimeout_retry_num(0)),
    /**
     * Differs from SDK_UrlResolve by its path and by leaving the bean class unset.
     */
    SDK_UrlResolve2(new RequestSdkData().setUri("film", "downs/UrlResolve2").setTimeout_retry_num(0)),
    SDK_GetUrlResolve(new RequestSdkData().setUri("film", "downs/GetUrlResolve").setBaseBeanClass(GetUrlResolveBean.class)
            .setTimeout_retry_num(0)),
    SDK_BtResolve(new RequestSdkData().setUri("film", "downs/BtResolve").setBaseBeanClass(UrlResolveBean.class)
            .setTimeout_retry_num(0)),

    //下载任务
    SDK_DownloadTaskList(new RequestSdkData().setUri("film", "downs/DownList").setBaseBeanClass(DownloadTaskListReqBean.class).setIsCache(false)),
    SDK_DownloadProgressList(new RequestSdkData().setUri("film", "downs/TaskProgress").setBaseBeanClass(DownloadTaskProgressListBean.class)
            .setTimeout_retry_num(0)),
    /**
     * Uses the downs2 path, the only entry here outside downs/ and films/; it also disables
     * caching and sets the retry count to 0.
     */
    SDK_DownloadListNumber(new RequestSdkData().setUri("film", "downs2/DownListNum").setBaseBeanClass(DownloadTaskNumberBean.class).
            setIsCache(false).setTimeout_retry_num(0)),
    /**
     * Create, start and pause commands turn caching off, as do the list, count and keyword
     * queries, while the resolve, progress and delete entries leave caching at the default.
     */
    SDK_CreateDownloadTask(new RequestSdkData().setUri("film", "downs/Create").setBaseBeanClass(DownloadTaskBean.class).setIsCache(false)),
    SDK_CreateBtDownloadTask(new RequestSdkData().setUri("film", "downs/CreateBt").setBaseBeanClass(DownloadTaskBean.class).setIsCache(false)),
    SDK_StartDownloadTask(new RequestSdkData().setUri("film", "downs/Start").setBaseBeanClass(DownloadTaskProgressBean.class).setIsCache(false)),
    /**
     * The ByIds variants name list beans, while the single-task Start and Pause name
     * DownloadTaskProgressBean.
     */
    SDK_StartDownloadTaskList(new RequestSdkData().setUri("film", "downs/StartByIds").setBaseBeanClass(DownloadTaskProgressListBean.class).setIsCache(false)),
    SDK_PauseDownloadTask(new RequestSdkData().setUri("film", "downs/Pause").setBaseBeanClass(DownloadTaskProgressBean.class).setIsCache(false)),
    SDK_PauseDownloadTaskList(new RequestSdkData().setUri("film", "downs/PauseByIds").setBaseBeanClass(DownloadTaskProgressListBean.class).setIsCache(false)),
    /**
     * Both delete entries set neither a bean class nor caching, so they keep whatever
     * RequestSdkData defaults to.
     */
    SDK_DeleteDownloadTask(new RequestSdkData().setUri("film", "downs/Delete")),
    SDK_DeleteDownloadTaskList(new RequestSdkData().setUri("film", "downs/DeleteByIds")),
    SDK_Keyword(new RequestSdkData().setUri("film", "films/Keyword").setBaseBeanClass(MovieKeywordBean.class).setIsCache(false)),


    //thunder
    ThunderSearch(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/thunder/Search").setBaseBeanClass(GetUrlResolveBean.class)),
    /**
     * Like ThunderSearch above, this URL is joined to AppConfig.envUrlPrimary once when the enum
     * initializes, so a later change to that field does not reach it; both searches leave the
     * request type at RequestHttpData's default.
     */
    ThunderSearchByUrl(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/thunder/SearchByUrl").setBaseBeanClass(GetUrlResolveBean.class)),

    //XunLeiAuth
    AuthState(new RequestHttpData().setUrl(AppConfig.envUrlSecondary + "XunLeiAuth/auth")
            .setBaseBeanClass(AuthStateBean.class).setRequestType(RequestHttpData.RequestType.GET)),
    /**
     * AuthState and this entry build on envUrlSecondary and force GET; this one sets no bean
     * class.
     */
    UnbindThunder(new RequestHttpData().setUrl(AppConfig.envUrlSecondary + "XunLeiAuth/LoginOut")
            .setRequestType(RequestHttpData.RequestType.GET));



    /**
     * One instance per constant, held for the life of the enum; getRequestData returns this same
     * object, so changes made through it are seen by every later use of the constant.
     */
    private BaseRequestData requestData;

    MovieDownloadRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // A new controller is created on each call, whereas the filter below is the shared
        // instance from getInstance.
        return new RequestParamController();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        return CommonRequestFilter.getInstance();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        // Also created per call, so no parser instance is reused between calls.
        return new CommonResponseParser();
    }
}
