/*
 * Parses a JSON command into its cmd and params strings; org.json optString leaves either one as
 * an empty string when its key is absent.
 */
package com.nordenix.common.bean.cmd;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class Command extends JsonDataBean {
    private String cmd;
    private String params;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        cmd = jsonObject.optString("cmd");
        params = jsonObject.optString("params");
    }

    public String getCmd() {
        return cmd;
    }

    public String getParams() {
        return params;
    }
}
