/*
 * Reads the coin_is_show string from a nested JSON object; the field holds "0" until parseJson
 * overwrites it.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class LenovoConfig extends JsonDataBean {

    private String coin_is_show = "0";

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // After parsing, a nested object without coin_is_show yields an empty string, not the
        // initial "0".
        coin_is_show = jsonObject.optJSONObject("lenovo").optString("coin_is_show");
    }

    public String getCoin_is_show() {
        return coin_is_show;
    }
}
