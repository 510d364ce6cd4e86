/*
 * Wraps each download-related backend call as one method that builds a RequestParamMap from its
 * arguments and hands it, with a request constant from MovieDownloadRequest, to helpers inherited
 * from RequestHelper. Most methods go through requestSdkSync and return a ResponseSdk. The four
 * Thunder-named methods go through requestSyncWithCookies with a cluster_id cookie taken from
 * AppConfig.clusterId, and they return a ResponseHttp. No method here checks the response;
 * MovieDownloadManager tests isOk and casts the bean. The nested DownloadListType supplies the
 * integer sent as tp when listing tasks.
 */
package com.nordenix.newversion.core;

import com.nordenix.AppConfig;
import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.MovieDownloadRequest;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.ResponseSdk;

import com.nordenix.request.param.RequestParamMap;
import java.util.List;

public class DownloadRequester extends RequestHelper {

    /**
     * Left empty because nothing is registered up front: each method names its request constant at
     * call time.
     */
    @Override
    public void initRequests() {

    }

    /**
     * Lists one page of tasks: tp is the list type's integer (1 for DOWNLOADING, 2 for COMPLETED),
     * start is the caller's paging cursor passed through unchanged, and ps is the page size.
     */
    public ResponseSdk getDownloadList(DownloadListType type, String startId, int pageSize) {

        RequestParamMap param = newIntParams("tp", type.getType())
                .add("start", startId)
                .add("ps", pageSize);
        return requestSdkSync(MovieDownloadRequest.SDK_DownloadTaskList, param);
    }

    /**
     * The whole id list goes in as one object parameter under ids, so the batch is a single
     * request.
     */
    public ResponseSdk getDownloadProgressList(List<Long> ids) {
        RequestParamMap param = newObjectParams("ids", ids);
        return requestSdkSync(MovieDownloadRequest.SDK_DownloadProgressList, param);
    }

    public ResponseSdk getDownloadListNumber(int type) {
        RequestParamMap param = newIntParams("tp", type);
        return requestSdkSync(MovieDownloadRequest.SDK_DownloadListNumber, param);
    }

    /**
     * add is called here with strings and a long alike; film_id is added last, after the three
     * string values.
     */
    public ResponseSdk createDownloadTask(String url, String name, String keyword, long filmId) {
        RequestParamMap param = newStringParams("url", url)
                .add("name", name)
                .add("key_word", keyword)
                .add("film_id", filmId);
        return requestSdkSync(MovieDownloadRequest.SDK_CreateDownloadTask, param);
    }

    /**
     * The torrent travels as text under bt_content, which MovieDownloadManager reads from a file
     * first; name and size are sent beside it.
     */
    public ResponseSdk createBtDownloadTask(String name, long size, String btContent) {
        RequestParamMap param = newStringParams("bt_content", btContent)
                .add("name", name)
                .add("size", size);
        return requestSdkSync(MovieDownloadRequest.SDK_CreateBtDownloadTask, param);
    }

    public ResponseSdk startDownloadTask(long id) {
        RequestParamMap param = newLongParams("id", id);
        return requestSdkSync(MovieDownloadRequest.SDK_StartDownloadTask, param);
    }

    public ResponseSdk startDownloadTaskList(List<Long> ids) {
        RequestParamMap param = newObjectParams("ids", ids);
        return requestSdkSync(MovieDownloadRequest.SDK_StartDownloadTaskList, param);
    }

    public ResponseSdk pauseDownloadTask(long id) {
        RequestParamMap param = newLongParams("id", id);
        return requestSdkSync(MovieDownloadRequest.SDK_PauseDownloadTask, param);
    }

    public ResponseSdk pauseDownloadTaskList(List<Long> ids) {
        RequestParamMap param = newObjectParams("ids", ids);
        return requestSdkSync(MovieDownloadRequest.SDK_PauseDownloadTaskList, param);
    }

    public ResponseSdk deleteDownloadTask(long id) {
        RequestParamMap param = newLongParams("id", id);
        return requestSdkSync(MovieDownloadRequest.SDK_DeleteDownloadTask, param);
    }

    public ResponseSdk deleteDownloadTaskList(List<Long> ids) {
        RequestParamMap param = newObjectParams("ids", ids);
        return requestSdkSync(MovieDownloadRequest.SDK_DeleteDownloadTaskList, param);
    }

    /**
     * Sends the URL list with one keyword under SDK_UrlResolve2; the caller in
     * MovieDownloadManager reads only whether it succeeded.
     */
    public ResponseSdk resolveUrls(String keyword, List<String> urls) {
        RequestParamMap param = newObjectParams("urls", urls)
                .add("keyword", keyword);
        return requestSdkSync(MovieDownloadRequest.SDK_UrlResolve2, param);
    }

    /**
     * The URL is sent under the key keyword, as in searchThunder; searchThunderByUrl is the form
     * that sends it under url.
     */
    public ResponseSdk getUrlResolve(String url) {
        RequestParamMap param = newStringParams("keyword", url);
        return requestSdkSync(MovieDownloadRequest.SDK_GetUrlResolve, param);
    }

    public ResponseSdk resolveBt(String btContent) {
        RequestParamMap param = newStringParams("bt_content", btContent);
        return requestSdkSync(MovieDownloadRequest.SDK_BtResolve, param);
    }

    public ResponseSdk getKeyword(String name) {
        RequestParamMap param = newStringParams("name", name);
        return requestSdkSync(MovieDownloadRequest.SDK_Keyword, param);
    }

    public ResponseHttp searchThunder(String url) {
        RequestParamMap param = newStringParams("keyword", url);
        // Each Thunder-named call reads AppConfig.clusterId at call time and sends it as the
        // cluster_id cookie, so a changed cluster id applies to the next call.
        RequestParamMap cookieParam = newStringParams("cluster_id", AppConfig.clusterId);
        return requestSyncWithCookies(MovieDownloadRequest.ThunderSearch, param, cookieParam);
    }

    public ResponseHttp searchThunderByUrl(String url) {
        RequestParamMap param = newStringParams("url", url);
        RequestParamMap cookieParam = newStringParams("cluster_id", AppConfig.clusterId);
        return requestSyncWithCookies(MovieDownloadRequest.ThunderSearchByUrl, param, cookieParam);
    }

    public ResponseHttp requestThunderAuthState() {
        RequestParamMap cookieParam = newStringParams("cluster_id", AppConfig.clusterId);
        // No query parameters are passed (null), so the request carries only the cluster_id
        // cookie.
        return requestSyncWithCookies(MovieDownloadRequest.AuthState, null, cookieParam);
    }

    public ResponseHttp requestUnbindThunder() {
        RequestParamMap cookieParam = newStringParams("cluster_id", AppConfig.clusterId);
        return requestSyncWithCookies(MovieDownloadRequest.UnbindThunder, null, cookieParam);
    }

    /**
     * Maps each task list to the integer that getDownloadList sends as tp.
     */
    public enum DownloadListType {

        //正在下载列表
        DOWNLOADING(1),

        //已下载完成列表
        COMPLETED(2);

        private int type;

        public int getType() {
            return type;
        }

        DownloadListType(int type) {
            this.type = type;
        }
    }

}
