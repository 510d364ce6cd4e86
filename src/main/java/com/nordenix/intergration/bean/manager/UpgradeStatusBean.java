/*
 * Reads an upgrade progress reply into a message and a step code that the two checks test.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class UpgradeStatusBean extends JsonDataBean {
    private String msg;
    private int step;//1-进行中，2-完成

    @Override
    public void parseJson(String s) {
        JSONObject obj = getJsonObject(s);
        msg = obj.optString("msg");
        step = obj.optInt("step");
    }

    public String getMsg() {
        return msg;
    }

    public boolean isUpgrading() {
        // A step of 0, as for a missing key, makes both checks false.
        return step == 1;
    }

    public boolean isUpgradeComplete() {
        return step == 2;
    }
}
