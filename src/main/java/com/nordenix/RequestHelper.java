/*
 * Base for classes that send the requests described by IRequestDataEnum constants through one
 * RequestProxy, as HTTP or SDK calls. A call is either asynchronous with success and error
 * callbacks, or synchronous with a returned response. Each call first copies the constant's
 * filter, parser and before-controller into the proxy as its defaults. It then clones the
 * constant's template request data and fills the clone with this call's params, cookies and
 * callbacks before submitting it. Subclasses declare their requests in initRequests.
 */
package com.nordenix;

import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.RequestProxy;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.request.sdk.ResponseSdk;

public abstract class RequestHelper {
    /**
     * Shared by every call of this helper, so each call's applyRequestDefaults overwrites the
     * previous defaults.
     */
    private RequestProxy requestProxy = new RequestProxy();

    public abstract void initRequests();

    /**
     * Each factory starts a one-entry map, and add can be chained for more, as in
     * newStringParams("id", "7").add("n", 2).
     */
    public RequestParamMap newStringParams(String key, String value) {
        return RequestParamMap.create().add(key, value);
    }

    public RequestParamMap newIntParams(String key, int value) {
        return RequestParamMap.create().add(key, value);
    }

    public RequestParamMap newLongParams(String key, long value) {
        return RequestParamMap.create().add(key, value);
    }

    public RequestParamMap newObjectParams(String key, Object value) {
        return RequestParamMap.create().add(key, value);
    }

    protected void requestAsync(IRequestDataEnum requestUri, IRequestParam params, IRequestHttpCallBack onRespondOk, IRequestHttpCallBack onError) {
        applyRequestDefaults(requestUri);
        // The template is cloned and the clone receives this call's callbacks and params, instead
        // of setting them on the constant's own data; the cast assumes an HTTP constant and throws
        // ClassCastException for an SDK one.
        RequestHttpData requestData = (RequestHttpData) requestUri.getRequestData().clone();
        requestData.setCallBack(onRespondOk, onError);
        requestData.setParams(params);
        requestProxy.submit(requestUri, requestData);
    }

    protected void requestAsyncWithCookies(IRequestDataEnum requestUri, IRequestParam params, IRequestParam cookies,
                                           IRequestHttpCallBack onRespondOk,
                                           IRequestHttpCallBack onError) {
        applyRequestDefaults(requestUri);
        RequestHttpData requestData = (RequestHttpData) requestUri.getRequestData().clone();
        requestData.setCallBack(onRespondOk, onError);
        requestData.setCookies(cookies);
        requestData.setParams(params);
        requestProxy.submit(requestUri, requestData);
    }

    /**
     * Returns submitSync's result cast to ResponseHttp, so the constant must describe an HTTP
     * request.
     */
    protected ResponseHttp requestSync(IRequestDataEnum requestUri, IRequestParam params) {
        applyRequestDefaults(requestUri);
        RequestHttpData requestData = (RequestHttpData) requestUri.getRequestData().clone();
        requestData.setParams(params);
        return (ResponseHttp) requestProxy.submitSync(requestUri, requestData);
    }

    protected ResponseHttp requestSyncWithCookies(IRequestDataEnum requestUri, IRequestParam params, IRequestParam cookies) {
        applyRequestDefaults(requestUri);
        RequestHttpData requestData = (RequestHttpData) requestUri.getRequestData().clone();
        requestData.setParams(params);
        requestData.setCookies(cookies);
        return (ResponseHttp) requestProxy.submitSync(requestUri, requestData);
    }

    /**
     * SDK variant: the data is RequestSdkData, params go in through setParam, and there is no
     * cookie form.
     */
    protected void requestSdkAsync(IRequestDataEnum requestUri, IRequestParam params, IRequestSdkCallBack onRespondOk, IRequestSdkCallBack onError) {
        applyRequestDefaults(requestUri);
        RequestSdkData requestData = (RequestSdkData) requestUri.getRequestData().clone();
        requestData.setCallBack(onRespondOk, onError);
        requestData.setParam(params);
        requestProxy.submit(requestUri, requestData);
    }

    protected ResponseSdk requestSdkSync(IRequestDataEnum requestUri, IRequestParam params) {
        applyRequestDefaults(requestUri);
        RequestSdkData requestData = (RequestSdkData) requestUri.getRequestData().clone();
        requestData.setParam(params);
        return (ResponseSdk) requestProxy.submitSync(requestUri, requestData);
    }

    /**
     * Must run before submit so the proxy applies this request's filter, parser and controller
     * rather than those left by the previous call.
     */
    private void applyRequestDefaults(IRequestDataEnum requestEnum) {
        requestProxy.setDefaultRequestFilter(requestEnum.getDefaultRequestFilter());
        requestProxy.setDefaultResponseParser(requestEnum.getDefaultResponseParser());
        requestProxy.setDefaultRequestBeforeController(requestEnum.getDefaultRequestBeforeController());
    }


}
