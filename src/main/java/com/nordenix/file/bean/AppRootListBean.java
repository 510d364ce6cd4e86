/*
 * Parses the app-root listing into AppRootBean items.
 */
package com.nordenix.file.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRootListBean extends JsonDataBean {

    private List<AppRootBean> list;

    @Override
    public void parseJson(String json) {
        JSONObject jo = getJsonObject(json);
        // A missing "res" reads as "", so apps come from the top level, as in {"apps":[...]};
        // otherwise they come from {"res":{"apps":[...]}}.
        if (jo.optString("res").equals("")) {
            JSONArray array = getJsonArray(jo.optString("apps"));
            list = getBaseDataList(array, AppRootBean.class);
        } else {
            JSONArray array = getJsonArray(jo.optJSONObject("res").optString("apps"));
            list = getBaseDataList(array, AppRootBean.class);
        }

    }

    public List<AppRootBean> getList() {
        return list;
    }

}
