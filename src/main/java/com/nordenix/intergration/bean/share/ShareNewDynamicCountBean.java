/*
 * Parses the number of new share entries from the "num" field; a missing field yields 0 through
 * optInt.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class ShareNewDynamicCountBean extends JsonDataBean {
    private int num;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        this.num = jsonObject.optInt("num");
    }

    public int getNum() {
        return num;
    }
}
