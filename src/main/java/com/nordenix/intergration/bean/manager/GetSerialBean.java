/*
 * Parses the "serial" array of a JSON response into a list of SerialBean entries, each parsing its
 * own element. getList returns null until parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class GetSerialBean extends JsonDataBean {
    private List<SerialBean> list;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        list=getBaseDataList(getJsonArray(jsonObject.optString("serial")),SerialBean.class);
    }

    public List<SerialBean> getList() {
        return list;
    }
}
