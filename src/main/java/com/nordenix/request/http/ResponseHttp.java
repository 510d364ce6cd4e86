/*
 * Holds one HTTP result: the raw text from BaseResponse, whether it came from cache, a success or
 * network-error state, and an optional parsed bean. createBaseBean fills the bean from the result
 * text once the response is marked ok.
 */
package com.nordenix.request.http;

import com.nordenix.JsonDataBean;
import com.nordenix.request.BaseResponse;
import com.nordenix.request.IRequestDataEnum;

public class ResponseHttp extends BaseResponse {

    public enum RequestState {
        SUCCESS,
        NET_WORK_ERROR
    }


    /**
     * Starts as SUCCESS; in this code only RequestHttp's network failure branch sets
     * NET_WORK_ERROR.
     */
    public RequestState requestState = RequestState.SUCCESS;//请求的状态 error,success
    public boolean resultIsCache = false;//result是否是从缓存获取的


    public JsonDataBean baseBean;

    public ResponseHttp(IRequestDataEnum id) {
        setId(id);
    }

    @Override
    public void setResult(String result) {
        super.setResult(result);
    }

    /**
     * Requires requestData to be a RequestHttpData. With no bean yet, it creates one through the
     * class's no-argument constructor and skips parsing an empty result. A creation failure is
     * printed and leaves baseBean null. An existing bean, such as one given to setBaseBean, is
     * parsed again from result.
     */
    public void createBaseBean() {
        if (isOk) {
            if (baseBean == null) {
                Class<? extends JsonDataBean> baseBeanClass = ((RequestHttpData) requestData).getBaseBeanClass();
                if (baseBeanClass != null) {
                    try {
                        this.baseBean = baseBeanClass.newInstance();
                        if (!"".equals(result)) {
                            this.baseBean.parseJson(result);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                baseBean.parseJson(result);
            }
        }
    }

    public RequestState getRequestState() {
        return requestState;
    }

    public boolean isResultIsCache() {
        return resultIsCache;
    }

    public JsonDataBean getBaseBean() {
        return baseBean;
    }

    public void setRequestState(RequestState requestState) {
        this.requestState = requestState;
    }

    public void setResultIsCache(boolean resultIsCache) {
        this.resultIsCache = resultIsCache;
    }

    public void setBaseBean(JsonDataBean baseBean) {
        this.baseBean = baseBean;
    }


}
