/*
 * Response from an SDK request. It records whether the result came from cache and holds a
 * JsonDataBean parsed from the raw result string.
 */
package com.nordenix.request.sdk;

import com.nordenix.JsonDataBean;
import com.nordenix.request.BaseResponse;
import com.nordenix.request.IRequestDataEnum;

public class ResponseSdk extends BaseResponse {
    public boolean resultIsCache = false;
    public JsonDataBean baseBean;

    public ResponseSdk(IRequestDataEnum id) {
        setId(id);
    }

    @Override
    public void setResult(String result) {
        super.setResult(result);
    }

    /**
     * requestData must be a RequestSdkData because of the cast. A bean set earlier via setBaseBean
     * is reused; otherwise one is built from the bean class's no-arg constructor. If instantiation
     * fails, the error is printed and baseBean stays null, so parsing is skipped. Parsing is also
     * skipped when the result is empty.
     */
    public void createBaseBean() {
        if (baseBean == null) {
            Class<? extends JsonDataBean> baseBeanClass = ((RequestSdkData) requestData).getBaseBeanClass();
            if (baseBeanClass != null) {
                try {
                    baseBean = baseBeanClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if (baseBean != null && !"".equals(result)) {
            baseBean.parseJson(result);
        }
    }

    public boolean isResultIsCache() {
        return resultIsCache;
    }

    public void setResultIsCache(boolean resultIsCache) {
        this.resultIsCache = resultIsCache;
    }

    public JsonDataBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(JsonDataBean baseBean) {
        this.baseBean = baseBean;
    }
}
