/*
 * Describes one SDK request: target subapp and uri, parameters, the bean class used to parse
 * replies, cache flags and two callbacks. getBody wraps these into the SdkCmd JSON envelope that
 * RequestSdk sends. getCacheUrl builds the cache key from the extended key, the uri and the
 * parameter JSON. callBack fans a response out to a direct callback on the current thread and a UI
 * callback posted to the main thread.
 */
package com.nordenix.request.sdk;

import com.nordenix.ChainedApp;
import com.nordenix.JsonDataBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.param.RequestParamObj;
import com.nordenix.request.param.RequestParamString;
import com.google.gson.GsonBuilder;

public class RequestSdkData extends BaseRequestData implements Cloneable {

    private static final int DEFAULT_TIME_OUT_RETRY_TIME = 2;

    {
        // Each new instance starts with two timeout retries, and RequestSdk decrements this value
        // in place as it retries.
        setTimeout_retry_num(DEFAULT_TIME_OUT_RETRY_TIME);
    }

    /**
     * Zero means the id is not assigned yet. getBody fills it lazily and then keeps it, so
     * repeated bodies and retries of one request share the same id.
     */
    private int reqId;

    private String subapp;
    private String uri;
    /**
     * Defaults to an empty RequestParamMap. Because setParam ignores null, params stays non-null
     * unless this public field is assigned directly.
     */
    public IRequestParam params = RequestParamMap.create();
    private Class<? extends JsonDataBean> baseBeanClass;
    private boolean isCache = false;
    private boolean isReturnCache = false;
    private IRequestSdkCallBack iRequestSdkCallBack;
    private IRequestSdkCallBack uiCallBack;

    /**
     * Gson serializes the four public fields as the request envelope. disableHtmlEscaping keeps
     * characters such as <, >, & and = literal instead of turning them into unicode escapes.
     */
    public class SdkCmd implements IRequestParam {
        public int reqId;
        public String subapp;
        public String uri;
        public Object body;

        @Override
        public String toParamString() {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
        }
    }

    public String getBody() {
        if (reqId == 0) {
            // The random draw in [0, 1) times 10000000, truncated, gives 0 to 9999999; for example
            // 0.12345678 becomes 1234567. A draw of 0 leaves reqId at 0, so the next call draws
            // again.
            reqId = (int) (Math.random() * 10000000);
        }
        SdkCmd sdkCmd = new SdkCmd();
        sdkCmd.uri = this.uri;
        sdkCmd.subapp = this.subapp;
        sdkCmd.reqId = this.reqId;
        // String parameters go in as their toString value, and RequestParamObj is unwrapped so
        // body is the object itself. Maps and arrays are embedded directly, so all of them nest as
        // JSON inside the envelope.
        if (this.params instanceof RequestParamString) {
            sdkCmd.body = params.toString();
        } else if (this.params instanceof RequestParamObj) {
            sdkCmd.body = ((RequestParamObj) this.params).getObject();
        } else {
            sdkCmd.body = this.params;
        }
        return sdkCmd.toParamString();
    }

    public String getUri() {
        return uri;
    }

    public RequestSdkData setUri(String subapp, String uri) {
        this.uri = uri;
        this.subapp = subapp;
        return this;
    }

    public IRequestParam getParam() {
        return params;
    }

    public RequestSdkData setParam(IRequestParam param) {
        // A null argument is ignored and the previous parameters are kept.
        if (param != null) {
            this.params = param;
        }
        return this;
    }

    public Class<? extends JsonDataBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public RequestSdkData setBaseBeanClass(Class<? extends JsonDataBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return this;
    }

    public String getCacheUrl() {
        // Example: extend key "k", uri "user/info" and params {"a":1} give "kuser/info{"a":1}".
        // subapp is not part of the key, so the same uri and params under different subapps share
        // one cache entry.
        return new StringBuffer().append(super.getExtendCacheKey()).append(getUri()).append(params.toParamString()).toString();
    }

    public boolean isCache() {
        return isCache;
    }

    public RequestSdkData setIsCache(boolean isCache) {
        this.isCache = isCache;
        return this;
    }

    // 由子类重定义返回类型
    @Override
    public RequestSdkData setRequestMode(BaseRequestData.RequestMode requestMode) {
        return (RequestSdkData) super.setRequestMode(requestMode);
    }

    // 由子类重定义返回类型
    @Override
    public RequestSdkData setRequestFilter(IRequestFilter requestFilter) {
        return (RequestSdkData) super.setRequestFilter(requestFilter);
    }

    public IRequestSdkCallBack getCallBack() {
        return iRequestSdkCallBack;
    }

    /**
     * Either callback may be null, and passing two nulls clears both.
     */
    public void setCallBack(IRequestSdkCallBack iRequestSdkCallBack, IRequestSdkCallBack uiCallBack) {
        this.iRequestSdkCallBack = iRequestSdkCallBack;
        this.uiCallBack = uiCallBack;
    }

    public boolean isReturnCache() {
        return isReturnCache;
    }

    public void setIsReturnCache(boolean isReturnCache) {
        this.isReturnCache = isReturnCache;
    }

    public void callBack(final ResponseSdk response) {
        // The direct callback runs synchronously on the caller's thread, which is a ThreadPool
        // worker for async requests. It runs before the UI callback is posted.
        if (iRequestSdkCallBack != null) {
            iRequestSdkCallBack.callBack(response);
        }
        if (uiCallBack != null) {
            ChainedApp.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    uiCallBack.callBack(response);
                }
            });
        }
    }

}
