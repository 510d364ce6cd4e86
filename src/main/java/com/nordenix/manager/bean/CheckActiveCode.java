/*
 * Reads an active-code check reply from JSON: a state, which is compared against NOT_EXIST,
 * INVALID and NORMAL, plus a type and a reg_type.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckActiveCode extends JsonDataBean {

    public static final int NOT_EXIST = -1;
    public static final int INVALID = 0;

    public static final int NORMAL = 1;
    //-1 不存在
    //0  失效
    //1  正常
    public int state;
    public String type;
    public int reg_type;

    @Override
    public void parseJson(String s) {
        JSONObject jsonObject = getJsonObject(s);
        // optInt gives 0 when "state" is missing, so a missing state reads as INVALID rather than
        // NOT_EXIST.
        state = jsonObject.optInt("state");
        type = jsonObject.optString("type");
        reg_type = jsonObject.optInt("reg_type");
    }
}
