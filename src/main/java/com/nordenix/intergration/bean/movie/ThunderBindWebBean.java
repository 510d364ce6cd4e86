/*
 * Parses a bind response whose "status" key is read as an int. A missing key becomes 0, so isOk
 * returns false.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

/**
 * @info 迅雷web服务器绑定bean，status 为 1 表示成功
 */

public class ThunderBindWebBean extends JsonDataBean {

    private int status;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.status = jsonObject.optInt("status");
    }

    public boolean isOk() {
        return status == 1;
    }
}
