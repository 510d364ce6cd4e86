/*
 * Carries one request's settings: mode, id, retry count, extra data and cache-key suffix, plus
 * three optional hooks that each have an on/off flag. The call methods apply a hook only when its
 * flag is on and it is set, so by default callRequestFilter returns true and the other two do
 * nothing. Most setters return this for chaining; setRequestBeforeController,
 * setUseBeforeController, setExtendData, setId and setExtendCacheKey return void.
 */
package com.nordenix.request;

import com.nordenix.request.param.RequestParamMap;

public abstract class BaseRequestData implements Cloneable {
    private RequestMode requestMode = RequestMode.async;

    public int getTimeout_retry_num() {
        return timeout_retry_num;
    }

    public BaseRequestData setTimeout_retry_num(int timeout_retry_num) {
        this.timeout_retry_num = timeout_retry_num;
        return this;
    }

    public BaseRequestData setRequestMode(RequestMode requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public RequestMode getRequestMode() {
        return requestMode;
    }

    private IRequestDataEnum id;
    private IRequestFilter requestFilter;
    private IResponseParser responseParser;
    private IRequestBeforeController requestBeforeController;

    private String extendCacheKey = "";
    /**
     * clone copies only this reference, so a clone and its source share the same map.
     */
    private RequestParamMap extendData = RequestParamMap.create();
    private boolean useFilter = true;
    private boolean useParser = true;
    private boolean useBeforeController = true;
    private int timeout_retry_num = 0;

    public IRequestFilter getRequestFilter() {
        return requestFilter;
    }

    /**
     * Returns true when filtering is off or no filter is set, otherwise whatever the filter
     * returns for the object passed in.
     */
    public boolean callRequestFilter(BaseRequestData requestData) {
        if (!isUseFilter() || getRequestFilter() == null) {
            return true;
        }
        return getRequestFilter().filter(requestData);
    }

    public void callBeforeController(BaseRequestData requestData) {
        if (isUseBeforeController() && getRequestBeforeController() != null) {
            getRequestBeforeController().controller(requestData);
        }
    }

    public void callResponseParser(BaseResponse response, String urlTag) {
        if (isUseParser() && getResponseParser() != null) {
            getResponseParser().parser(response, urlTag);
        }
    }

    public IResponseParser getResponseParser() {
        return responseParser;
    }

    public IRequestBeforeController getRequestBeforeController() {
        return requestBeforeController;
    }

    public void setRequestBeforeController(IRequestBeforeController requestBeforeController) {
        this.requestBeforeController = requestBeforeController;
    }

    public BaseRequestData setRequestFilter(IRequestFilter requestFilter) {
        this.requestFilter = requestFilter;
        return this;
    }

    public BaseRequestData setResponseParser(IResponseParser responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    public boolean isUseFilter() {
        return useFilter;
    }

    public BaseRequestData setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
        return this;
    }

    public boolean isUseBeforeController() {
        return useBeforeController;
    }

    public void setUseBeforeController(boolean useBeforeController) {
        this.useBeforeController = useBeforeController;
    }

    public boolean isUseParser() {
        return useParser;
    }

    public BaseRequestData setUseParser(boolean useParser) {
        this.useParser = useParser;
        return this;
    }

    public RequestParamMap getExtendData() {
        return extendData;
    }

    public void setExtendData(RequestParamMap extendData) {
        this.extendData = extendData;
    }

    public IRequestDataEnum getId() {
        return id;
    }

    public void setId(IRequestDataEnum id) {
        this.id = id;
    }

    public String getExtendCacheKey() {
        return extendCacheKey;
    }

    public void setExtendCacheKey(String extendCacheKey) {
        this.extendCacheKey = extendCacheKey;
    }

    /**
     * Object.clone makes a shallow copy: hooks, id and extendData are shared with the source while
     * flags, mode and counts are copied. Since this class implements Cloneable the catch is not
     * reached and the result is non-null.
     */
    @Override
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public enum RequestMode {
        async, sync
    }
}
