/*
 * Sends one RequestSdkData through the SDK API and delivers ResponseSdk results to its callbacks.
 * submit picks async or sync mode, and both first consult the request filter, so a rejected
 * request sends nothing. Async mode runs on a ThreadPool worker and may deliver a cached response
 * before the live one. Sync mode returns the live response, which submit then forwards.
 * sendRequest sends the body as UTF-8, parses the reply into the response and its bean, stores
 * successful replies in CacheStore, and retries network-error failures while retries remain.
 */
package com.nordenix.request.sdk;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.db.cache.CacheStore;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.ResponseException;
import com.nordenix.request.ThreadPool;

public class RequestSdk {

    private RequestSdkData requestSdkData;

    public static boolean isShowLog = false;

    public RequestSdk(RequestSdkData requestSdkData) {
        this.requestSdkData = requestSdkData;
    }

    /**
     * A request mode other than async or sync does nothing. In sync mode the callbacks run on the
     * calling thread, and sync returns null only when the filter rejects the request.
     */
    public void submit() {
        if (requestSdkData.getRequestMode() == BaseRequestData.RequestMode.async) {
            async();
        } else if (requestSdkData.getRequestMode() == BaseRequestData.RequestMode.sync) {
            ResponseSdk syncResult = sync();
            if (syncResult != null) {
                requestSdkData.callBack(syncResult);
            }
        }
    }

    public void async() {
        Logger2.debug("requestSdk 发送请求：" + requestSdkData.getUri());
        if (!requestSdkData.callRequestFilter(requestSdkData)) {
            Logger2.debug("requestSdk 过滤：" + requestSdkData.getUri());
            return;
        }
        // Both the cache and the live delivery happen on this worker thread. The direct callback
        // is invoked here, and the UI callback is posted to the main thread by callBack.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // If isReturnCache is set but isCache is false, getCacheRequest returns null and
                // only the live response is delivered. On a cache hit the callbacks fire twice:
                // first with the cached response (resultIsCache true), then with the live one.
                if (requestSdkData.isCache() || requestSdkData.isReturnCache()) {
                    ResponseSdk cacheResponseSdk = getCacheRequest();
                    if (cacheResponseSdk != null) {
                        requestSdkData.callBack(cacheResponseSdk);
                    }
                }
                ResponseSdk sendResult = sendRequest();
                if (sendResult != null) {
                    requestSdkData.callBack(sendResult);
                }
            }
        });
    }

    public ResponseSdk sync() {
        ResponseSdk result = null;
        if (!requestSdkData.callRequestFilter(requestSdkData)) {
            Logger2.debug("requestSdk 过滤：" + requestSdkData.getUri());
        } else {
            result = sendRequest();
        }
        return result;
    }

    private ResponseSdk sendRequest() {
        // callBeforeController runs on every attempt, including each retry, so it must tolerate
        // being called repeatedly for the same request.
        requestSdkData.callBeforeController(requestSdkData);
        ResponseSdk result = new ResponseSdk(requestSdkData.getId());
        result.setRequestData(requestSdkData);
        try {
            Logger2.debug("requestSdk " + requestSdkData.getUri() + "    " + requestSdkData.getBody());
            byte[] bytes = Sdk.getApi().generalCall(requestSdkData.getBody().getBytes("utf-8"));
            String _service = new String(bytes);
            Logger2.debug("requestSdk " + requestSdkData.getUri() + " _service返回:" + _service);
            result.resultIsCache = false;
            result.setResult(_service);
            // The response parser sees the raw reply before createBaseBean parses it into the
            // bean.
            requestSdkData.callResponseParser(result, _service);
            result.createBaseBean();
            // Only non-empty replies that are still marked ok after parsing are stored, under the
            // getCacheUrl key. As a result, failed or empty replies never overwrite an earlier
            // cached one.
            if (requestSdkData.isCache() && !"".equals(_service) && result.isOk) {
                CacheStore.putString(requestSdkData.getCacheUrl(), _service);
            }
            return result;
        } catch (YHSdkException e) {
            // The SDK's own code and detail are carried into the ResponseException, and the retry
            // check below compares against that code.
            Logger2.debug("SDK REQUEST ERROR : ===YHSdkException=== " + requestSdkData.getId().toString() + "  Code: " + e.getCode() + " Detail: " + e.getDetail());
            e.printStackTrace();
            result.setIsOk(false);
            ResponseException exception = new ResponseException(e.getCode(), e.getDetail(), e);
            result.setException(exception);
        } catch (NotInitYHApiException e) {
            Logger2.debug("SDK REQUEST ERROR : NotInitYHApiException " + requestSdkData.getId().toString());
            e.printStackTrace();
            result.setIsOk(false);
            ResponseException exception = new ResponseException("没有初始化", e);
            result.setException(exception);
        } catch (Exception e) {
            Logger2.debug("SDK REQUEST ERROR : Exception " + requestSdkData.getId().toString() + "===" + e);
            e.printStackTrace();
            result.setIsOk(false);
            ResponseException exception = new ResponseException("SDK request 未知异常", e);
            result.setException(exception);
        }
        // Only CODE_NET_ERROR_5000 failures are retried, and the counter is decremented on the
        // shared request data. With the default of 2: the first failure sleeps 1 s, sets the count
        // to 1 and recurses. A second failure sets it to 0 and recurses again, so there are at
        // most three attempts. An interrupted sleep is printed and the retry still proceeds.
        if (!result.isOk && result.getException().getCode() == ResponseException.CODE_NET_ERROR_5000 && requestSdkData.getTimeout_retry_num() > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger2.debug("重试SDK请求" + requestSdkData.getUri());
            requestSdkData.setTimeout_retry_num(requestSdkData.getTimeout_retry_num() - 1);
            result = sendRequest();
        }
        return result;
    }

    /**
     * Builds a response from CacheStore under the same key sendRequest writes. It runs the same
     * before-controller, parser and bean steps as a live reply. It returns null when caching is
     * off or the stored string is empty.
     */
    private ResponseSdk getCacheRequest() {
        ResponseSdk result = new ResponseSdk(requestSdkData.getId());
        if (requestSdkData.isCache()) {
            result.setRequestData(requestSdkData);
            requestSdkData.callBeforeController(requestSdkData);
            String cacheString = CacheStore.getString(requestSdkData.getCacheUrl());
            if (!"".equals(cacheString)) {
                Logger2.debug("requestSdk " + requestSdkData.getUri() + "_cache返回:" + cacheString);
                result.resultIsCache = true;
                result.setResult(cacheString);
                requestSdkData.callResponseParser(result, cacheString);
                result.createBaseBean();
                return result;
            }
        }
        return null;
    }
}
