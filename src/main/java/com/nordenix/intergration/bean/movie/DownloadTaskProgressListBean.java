/*
 * Parses a progress response. The "infos" value is read as text, parsed again as a JSON array and
 * mapped to DownloadTaskProgressBean entries, which DownloadTaskDoubleListBean.updateByProgress
 * consumes.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

/**
 * @info 下载任务进度信息列表
 */

public class DownloadTaskProgressListBean extends JsonDataBean {

    private List<DownloadTaskProgressBean> downloadTaskProgressBeanList;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.downloadTaskProgressBeanList = getBaseDataList(getJsonArray(jsonObject.optString("infos")), DownloadTaskProgressBean.class);
    }

    public List<DownloadTaskProgressBean> getDownloadTaskProgressBeanList() {
        return downloadTaskProgressBeanList;
    }
}
