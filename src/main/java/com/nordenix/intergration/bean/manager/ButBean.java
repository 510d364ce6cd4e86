/*
 * Holds three strings from a JSON object, tips, cmd and data, each an empty string when its key is
 * absent.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class ButBean extends JsonDataBean{

    private String tips;
    private String cmd;
    private String data;
    @Override
    public void parseJson(String json) {
        JSONObject object =  getJsonObject(json);
        tips = object.optString("tips");
        cmd = object.optString("cmd");
        // data is kept as text; a nested object or array under this key comes back as its JSON
        // string.
        data = object.optString("data");
    }


    public String getTips() {
        return tips;
    }

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }
}
