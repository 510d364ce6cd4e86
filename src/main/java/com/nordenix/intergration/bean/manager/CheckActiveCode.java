/*
 * Reads a code check reply into public fields, with constants naming the state values.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckActiveCode extends JsonDataBean {
    /**
     * state is compared against these; a missing key yields 0, the same as INVALID.
     */
    public static final int NOT_EXIST = -1;
    public static final int INVALID = 0;
    public static final int NORMAL = 1;

    public int state;
    public String type;
    public int reg_type;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject object = getJsonObject(jsonStr);
        state = object.optInt("state");
        type = object.optString("type");
        reg_type = object.optInt("reg_type");
    }
}
