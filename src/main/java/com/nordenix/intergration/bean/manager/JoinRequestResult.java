/*
 * Parses a response JSON object and keeps its join_record_id string, which the getter then
 * returns.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class JoinRequestResult extends JsonDataBean {

    private String join_record_id;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        // optString gives an empty string, not null, when the key is absent.
        join_record_id = jsonObject.optString("join_record_id");
    }

    public String getJoin_record_id() {
        return join_record_id;
    }
}
