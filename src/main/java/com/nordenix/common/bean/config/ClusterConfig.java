/*
 * Holds three integer limits read from JSON; the fields stay at zero until parseJson runs, so the
 * getters are only meaningful after that call.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class ClusterConfig extends JsonDataBean {

    private int max_user_device;
    private int max_user_num;
    private int max_wechat_user_num;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // optInt yields 0 for a missing or non-numeric key, so an absent limit reads as zero
        // instead of raising an error.
        max_user_device = jsonObject.optInt("max_user_device");
        max_user_num = jsonObject.optInt("max_user_num");
        max_wechat_user_num = jsonObject.optInt("max_wechat_user_num");
    }

    public int getMax_user_device() {
        return max_user_device;
    }

    public int getMax_user_num() {
        return max_user_num;
    }

    public int getMax_wechat_user_num() {
        return max_wechat_user_num;
    }
}
