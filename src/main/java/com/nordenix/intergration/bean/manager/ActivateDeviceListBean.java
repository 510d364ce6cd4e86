/*
 * Parses a response whose "list" entry holds device records, turning each array element into an
 * ActivateDeviceBean through the base class list helper.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 返回可绑定的设备列表
 */

public class ActivateDeviceListBean extends JsonDataBean {
    private List<ActivateDeviceBean> list;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // The array is taken as text with optString and parsed again by getJsonArray, so an absent
        // "list" key hands on an empty string.
        list = getBaseDataList(getJsonArray(object.optString("list")), ActivateDeviceBean.class);
    }

    public List<ActivateDeviceBean> getList() {
        return list;
    }
}
