/*
 * Parses a link resolution response. The "list" value is read as text, parsed again as an array
 * and turned into UrlResolveBean entries.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

/**
 * @info 链接解析结果列表
 */

public class GetUrlResolveBean extends JsonDataBean {

    private List<UrlResolveBean> list;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        list = getBaseDataList(getJsonArray(jsonObject.optString("list")), UrlResolveBean.class);
    }

    public List<UrlResolveBean> getList() {
        return list;
    }
}
