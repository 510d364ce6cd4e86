/*
 * Holds the result of a key check: parseJson copies an integer error code, an error message and a
 * model string out of one JSON object, and the getters return them unchanged.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class CheckKeyBean extends JsonDataBean{

    private int err_code;
    private String err_msg;
    private String model;

    @Override
    public void parseJson(String jsonStr) {
        // A missing err_code gives 0 and missing strings give empty text, because optInt and
        // optString fall back to those defaults.
        JSONObject json = getJsonObject(jsonStr);
        err_code = json.optInt("err_code");
        err_msg = json.optString("err_msg");
        model = json.optString("model");
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getModel() {
        return model;
    }
}
