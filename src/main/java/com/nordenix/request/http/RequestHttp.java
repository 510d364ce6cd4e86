/*
 * Runs one RequestHttpData through its filter, cache and network steps and delivers ResponseHttp
 * results. submit picks async or sync from the request mode. The async path may call back twice,
 * first with a cached result and then with the network one, while sync produces a single result.
 * Both the cache and network paths call the before-controller hook, parse the raw text with the
 * response parser and then build the typed bean, in that order.
 */
package com.nordenix.request.http;

import com.nordenix.ChainedApp;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.db.cache.CacheStore;
import com.nordenix.framework.R;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.ResponseException;
import com.nordenix.request.ThreadPool;

import java.io.IOException;

public class RequestHttp {

    public static boolean isShowLog = false;
    private RequestHttpData requestHttpData;

    public RequestHttp(RequestHttpData requestHttpData) {
        this.requestHttpData = requestHttpData;
    }


    public void submit() {
        if (requestHttpData.getRequestMode() == BaseRequestData.RequestMode.async) {
            async();
        } else if (requestHttpData.getRequestMode() == BaseRequestData.RequestMode.sync) {
            // sync can return null in cache-only mode when there is no usable cache, and then no
            // callback fires.
            ResponseHttp syncResult = sync();
            if (syncResult != null) {
                requestHttpData.callBack(syncResult);
            }
        }
    }

    public void async() {
        Logger2.info("Http 异步请求：" + requestHttpData.getGetUrl());
        // The filter runs on the caller's thread. A rejected async request only logs and delivers
        // no callback, whereas sync returns a failed response.
        if (!requestHttpData.callRequestFilter(requestHttpData)) {//验证请求是否ok
            Logger2.info("Http 过滤：" + requestHttpData.getUrl());
            return;
        }
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // A cache hit does not stop the network call: the callback gets the cached
                // response first and then the fresh one.
                ResponseHttp cacheResult = getCacheRequest();
                if (cacheResult != null) {
                    Logger2.info("Http异步请求获取Cache成功：" + requestHttpData.getUrl());
                    requestHttpData.callBack(cacheResult);
                }
                ResponseHttp serviceResult = sendRequest();
                if (serviceResult != null) {
                    Logger2.info("Http异步请求获取成功：" + requestHttpData.getUrl());
                    requestHttpData.callBack(serviceResult);
                }
            }
        });

    }

    public ResponseHttp sync() {
        ResponseHttp responseData = null;
        if (!requestHttpData.callRequestFilter(requestHttpData)) {
            Logger2.info("Http 过滤：" + requestHttpData.getUrl());
            responseData = new ResponseHttp(requestHttpData.getId());
            responseData.setRequestData(requestHttpData);
            responseData.setIsOk(false);
            responseData.setException(new ResponseException("未通过RequestFilter验证"));
        } else {
            // With returnCache set, the result is null when caching is off or nothing is stored
            // under the cache key.
            if (requestHttpData.isReturnCache()) {
                responseData = getCacheRequest();
            } else {
                Logger2.info("Http同步请求：" + requestHttpData.getUrl());
                responseData = sendRequest();
            }
        }

        return responseData;
    }

    /**
     * 同步获取cache
     */
    private ResponseHttp getCacheRequest() {
        ResponseHttp responseData = new ResponseHttp(requestHttpData.getId());
        Logger2.info("getCacheRequest start " + requestHttpData.getCacheKey());
        // Caching is opt-in per request, and an empty stored string counts as a miss.
        if (!requestHttpData.isCache()) {
            return null;
        }
        responseData.setRequestData(requestHttpData);
        requestHttpData.callBeforeController(requestHttpData);
        String cacheResult = CacheStore.getString(requestHttpData.getCacheKey());
        Logger2.info("getCacheRequest:" + requestHttpData.getReqName() + " cacheResult " + cacheResult);
        if ("".equals(cacheResult)) {
            return null;
        }
        Logger2.info("http" + requestHttpData.getReqName() + "_cache返回:" + cacheResult);
        responseData.setRequestState(ResponseHttp.RequestState.SUCCESS);
        responseData.setResultIsCache(true);
        responseData.setResult(cacheResult);
        // The parser sees the response before createBaseBean, so whatever it leaves in isOk
        // decides whether a bean is built.
        requestHttpData.callResponseParser(responseData, cacheResult);
        responseData.createBaseBean();
        return responseData;
    }

    private ResponseHttp sendRequest() {
        // Runs again on every retry, because retries re-enter this method.
        requestHttpData.callBeforeController(requestHttpData);

        //服务器返回的数据
        String result;
        ResponseHttp responseData = new ResponseHttp(requestHttpData.getId());
        responseData.setRequestData(requestHttpData);

        try {
            // GET sends the URL with encoded query parameters from getGetUrl. POST sends the bare
            // URL, with the params' string form as the body.
            if (requestHttpData.requestType == RequestHttpData.RequestType.GET) {
                result = HttpGet.get(requestHttpData.getGetUrl(), requestHttpData.getCookieString());
            } else {
                result = HttpPost.post(requestHttpData.getUrl(), requestHttpData.getCookieString(), requestHttpData.params.toParamString());
            }
            Logger2.info("http " + requestHttpData.getReqName() + "_service返回" + requestHttpData.getGetUrl() + "    " + result);
            responseData.setResultIsCache(false);
            responseData.setResult(result);
            requestHttpData.callResponseParser(responseData, result);
            responseData.createBaseBean();
            // Only a non-empty result judged ok replaces the cache entry, so an error reply never
            // overwrites cached data.
            if (!"".equals(result) && responseData.isOk) {
                CacheStore.putString(requestHttpData.getCacheKey(), result);
            }
        } catch (IOException e) {
            Logger2.debug("http请求 " + requestHttpData.getReqName() + "错误", e);
            e.printStackTrace();

            // The retry counter lives on the request data and is used up permanently. A value of 2
            // allows three attempts about a second apart, and a later submit of the same object
            // starts with whatever is left.
            if (requestHttpData.getTimeout_retry_num() > 0) {
                Logger2.info("http 请求 " + requestHttpData.getReqName() + " retry");
                //线程休眠1秒
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                requestHttpData.setTimeout_retry_num(requestHttpData.getTimeout_retry_num() - 1);
                return sendRequest();
            } else {
                responseData.setRequestState(ResponseHttp.RequestState.NET_WORK_ERROR);
                responseData.isOk = false;
                // Only an IOException reaches this branch, and its message comes from the app's
                // string resources.
                responseData.exception = new ResponseException(ChainedApp.getAppContext().getResources().getString(R.string.network_request_failure));
                return responseData;
            }
        }

        return responseData;
    }

}
