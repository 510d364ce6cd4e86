/*
 * Parses a task list response. The "tasks" value is read as text and passed to getPageInfo, which
 * builds a page of DownloadTaskBean entries.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import org.json.JSONObject;

/**
 * @info 下载任务列表数据结构
 */

public class DownloadTaskListReqBean extends JsonDataBean {

    private PageInfo<DownloadTaskBean> pageInfo;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        pageInfo = getPageInfo(jsonObject.optString("tasks"), DownloadTaskBean.class);
    }

    public PageInfo<DownloadTaskBean> getPageInfo() {
        return pageInfo;
    }

}
