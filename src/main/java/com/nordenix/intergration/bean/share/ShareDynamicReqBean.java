/*
 * Reads the paged list of share entries from the response's "dynamics" field, each item parsed as
 * a ShareDynamicBean by the inherited getPageInfo helper.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import org.json.JSONObject;

/**
 * 获取分享的动态
 */
public class ShareDynamicReqBean extends JsonDataBean {
    private PageInfo<ShareDynamicBean> pageInfo;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        pageInfo = getPageInfo(jsonObject.optString("dynamics"), ShareDynamicBean.class);
    }

    public PageInfo<ShareDynamicBean> getPageInfo() {
        return pageInfo;
    }
}
