/*
 * Reads the "serial" array of a reply into SerialBean entries, each pairing a box id with its
 * serial number, through JsonDataBean's list helper.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSerialBean extends JsonDataBean {

    private List<SerialBean> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        JSONArray jsonArray = getJsonArray(jsonObject.optString("serial"));
        list = getBaseDataList(jsonArray, SerialBean.class);
    }

    public List<SerialBean> getList() {
        return list;
    }
}
