/*
 * Exposes one show flag from JSON as a boolean.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class FourKConfig extends JsonDataBean {
    private int is_show;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        is_show = jsonObject.optInt("is_show");
    }

    public boolean isShow() {
        // Only the exact value 1 counts as shown; a missing key reads as 0 and so gives false.
        return is_show == 1;
    }
}
