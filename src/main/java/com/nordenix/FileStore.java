package com.nordenix;

import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.RequestProxy;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.request.sdk.ResponseSdk;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the photo modules that talk to the box through SDK requests: init and release bracket a
 * module's life, and each request copies the enum's template as RequestHelper does, so per-call
 * params and callbacks never change the shared template.
 */
public abstract class FileStore {
    private RequestProxy requestProxy = new RequestProxy();

    public abstract void init();

    public abstract void release();

    public RequestParamMap createParams(String key, Object value) {
        return RequestParamMap.create().add(key, value);
    }

    /**
     * An array goes into the params as a list, which the request body writes as a JSON array.
     */
    public List<Object> wrapArray(Object[] array) {
        return Arrays.asList(array);
    }

    /**
     * Blocks until the box answers, so it must not run on the main thread.
     */
    public ResponseSdk requestSync(IRequestDataEnum requestUri, IRequestParam params) {
        applyRequestDefaults(requestUri);
        RequestSdkData requestData = (RequestSdkData) requestUri.getRequestData().clone();
        requestData.setParam(params);
        return (ResponseSdk) requestProxy.submitSync(requestUri, requestData);
    }

    /**
     * callBack runs on the request thread, uiCallBack on the main thread; either may be null.
     */
    public void requestAsync(IRequestDataEnum requestUri, IRequestParam params, IRequestSdkCallBack callBack, IRequestSdkCallBack uiCallBack) {
        applyRequestDefaults(requestUri);
        RequestSdkData requestData = (RequestSdkData) requestUri.getRequestData().clone();
        requestData.setCallBack(callBack, uiCallBack);
        requestData.setParam(params);
        requestProxy.submit(requestUri, requestData);
    }

    private void applyRequestDefaults(IRequestDataEnum requestEnum) {
        requestProxy.setDefaultRequestFilter(requestEnum.getDefaultRequestFilter());
        requestProxy.setDefaultResponseParser(requestEnum.getDefaultResponseParser());
        requestProxy.setDefaultRequestBeforeController(requestEnum.getDefaultRequestBeforeController());
    }
}
