/*
 * Reads the task count from the "num" key; a missing key gives 0.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

/**
 * @info 下载任务数量数据结构
 */

public class DownloadTaskNumberBean extends JsonDataBean {

    private int num;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        num = jsonObject.optInt("num");
    }

    public int getNum() {
        return num;
    }
}
