/*
 * Describes one HTTP request: its URL, GET or POST, cookie and body parameters, caching flags, the
 * bean class for parsing, and the callbacks. RequestHttp reads it to build the wire request
 * (getGetUrl, getCookieString, params), to find cached replies (getCacheKey) and to deliver
 * results (callBack). Most setters return this so settings can be chained. setCookies and
 * setParams keep the old value when given null.
 */
package com.nordenix.request.http;

import android.net.Uri;

import com.nordenix.ChainedApp;
import com.nordenix.JsonDataBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.param.IRequestParam;
import com.nordenix.request.param.RequestParamArray;
import com.nordenix.request.param.RequestParamMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestHttpData extends BaseRequestData implements Cloneable {

    public String url = "";
    public boolean isCache = false;
    private boolean returnCache = false;
    /**
     * Both parameter holders start from RequestParamMap.create(), and the setters below never
     * replace them with null.
     */
    public IRequestParam cookies = RequestParamMap.create();//这里是Cookies
    public IRequestParam params = RequestParamMap.create();
    public Class<? extends JsonDataBean> baseBeanClass;
    public RequestType requestType = RequestType.POST;//请求类型

    private IRequestHttpCallBack iRequestHttpCallBack;//返回结果的类
    private IRequestHttpCallBack uiCallBack;

    public enum RequestType {
        POST,
        GET;
    }

    public enum RequestMode {
        async,
        sync
    }

    /***
     * 默认回调方法
     */
    public IRequestHttpCallBack getCallBack() {
        return iRequestHttpCallBack;
    }

    public RequestHttpData setCallBack(IRequestHttpCallBack iRequestHttpCallBack) {
        this.iRequestHttpCallBack = iRequestHttpCallBack;
        return this;
    }

    /**
     * ui回调函数
     */
    public void setUiCallBack(IRequestHttpCallBack uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    public void setCallBack(IRequestHttpCallBack callBack, IRequestHttpCallBack uiCallBack) {
        this.iRequestHttpCallBack = callBack;
        this.uiCallBack = uiCallBack;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Any difference in URL, cookies or parameters gives a separate cache entry; the prefix comes
     * from BaseRequestData.
     */
    public String getCacheKey() {
        return new StringBuffer()
                .append(super.getExtendCacheKey())
                .append(url)
                .append(cookies.toParamString())
                .append(params.toParamString())
                .toString();
    }


    /**
     * Map cookies become "name=value;" pairs, each with a trailing ";", and a null value becomes
     * empty, so {sid=x, lang=null} gives "sid=x;lang=;". Other parameter types use their own
     * toParamString.
     */
    public String getCookieString() {
        String cookieStr = "";
        if (cookies instanceof RequestParamMap) {
            Iterator it = ((RequestParamMap) cookies).entrySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (it.hasNext()) {
                Map.Entry item = (Map.Entry) it.next();
                String key = item.getKey().toString();
                String value = item.getValue() == null ? "" : item.getValue().toString();
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append(";");
            }
            cookieStr = stringBuilder.toString();
        } else {
            cookieStr = cookies.toParamString();
        }
        return cookieStr;
    }

    public boolean isCache() {
        return isCache;
    }


    public IRequestParam getParams() {
        return params;
    }

    public RequestParamMap getParamsToObj() {
        // When params is not a map, this returns an empty map from RequestParamMap.create() rather
        // than the request's params. The request's own params are reachable here only when they
        // are a map.
        return getParams() instanceof RequestParamMap ? (RequestParamMap) getParams() : RequestParamMap.create();
    }

    public RequestParamArray getParamsToArray() {
        // Array counterpart of getParamsToObj, with the same kind of fallback.
        return getParams() instanceof RequestParamArray ? (RequestParamArray) getParams() : RequestParamArray.create();
    }

    public Class<? extends JsonDataBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestHttpData setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestHttpData setIsCache(boolean isCache) {
        this.isCache = isCache;
        return this;
    }

    public IRequestParam getCookies() {
        return cookies;
    }


    /**
     * Null is ignored, so cookies stays usable by getCookieString, getCacheKey and toString.
     */
    public RequestHttpData setCookies(IRequestParam cookies) {
        if (cookies != null) {
            this.cookies = cookies;
        }
        return this;
    }


    public RequestHttpData setParams(IRequestParam params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    public RequestHttpData setBaseBeanClass(Class<? extends JsonDataBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return this;
    }

    public RequestHttpData setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * 同步请求只返回Cache，不再请求网络。
     * 异步不生效
     */
    public void setReturnCache(boolean returnCache) {
        this.returnCache = returnCache;
    }

    public boolean isReturnCache() {
        return returnCache;
    }

    @Override
    public RequestHttpData setRequestMode(BaseRequestData.RequestMode requestMode) {
        // Narrows the return type so calls can keep chaining on RequestHttpData.
        return (RequestHttpData) super.setRequestMode(requestMode);
    }

    @Override
    public RequestHttpData setRequestFilter(IRequestFilter requestFilter) {
        return (RequestHttpData) super.setRequestFilter(requestFilter);
    }

    /**
     * The plain callback runs on the caller's thread before the UI callback is handed to
     * ChainedApp.postToMainThread. Either callback may be absent.
     */
    public void callBack(final ResponseHttp response) {
        if (iRequestHttpCallBack != null) {
            iRequestHttpCallBack.callBack(response);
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

    public String getReqName() {
        // Takes the last "/" segment, so ".../api/user/info" gives "info". Java's split drops
        // trailing empty parts, so ".../info/" also gives "info", and "/" alone yields an empty
        // array and thus "".
        String[] strArr = getUrl().split("/");
        return strArr.length > 0 ? strArr[strArr.length - 1] : "";
    }

    /**
     * Only GET requests with map params get a query string, with URL encoding; array params are
     * ignored here.
     */
    public String getGetUrl() {
        RequestParamMap requestParamObj = getParamsToObj();
        StringBuilder getUrl = new StringBuilder(getUrl());
        // Example: url "base", GET, params {q="a b", n=2} gives "base?q=a%20b&n=2". String.valueOf
        // turns a null value into "null".
        if (getRequestType() == RequestHttpData.RequestType.GET && requestParamObj != null) {
            Set<Map.Entry<String, Object>> paramsSet = requestParamObj.entrySet();
            int i = 0;
            for (Map.Entry<String, Object> paramsItem : paramsSet) {
                Object key = paramsItem.getKey();
                Object value = paramsItem.getValue();
                if (i == 0) {
                    getUrl.append("?");
                } else {
                    getUrl.append("&");
                }
                getUrl.append(Uri.encode(String.valueOf(key))).append("=").append(Uri.encode(String.valueOf(value)));
                i++;
            }
        }
        return getUrl.toString();
    }


    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public String toString() {
        // Multi-line dump of the settings for logging; it calls toString on params and cookies,
        // which the setters keep non-null.
        return "url : " + url + "\nisCache : " + isCache + "\nparams : " + params.toString() + "\ncookies : " + cookies.toString() + "\nbaseBeanClass : " + baseBeanClass
                + "\nrequestType : " + requestType
                + "\nrequestMode : " + getRequestMode()
                + "\ngetIRequestCallBack : " + getCallBack()
                + "\nrequestFilter : " + getRequestFilter();
    }
}
