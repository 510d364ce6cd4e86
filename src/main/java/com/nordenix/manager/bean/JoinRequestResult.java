/*
 * Reads the join_record_id returned by a join request reply and keeps it as a string; a missing
 * key gives an empty string.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class JoinRequestResult extends JsonDataBean {


    private String join_record_id;//join request记录的ID

    @Override
    public void parseJson(String s) {
        JSONObject jsonObject = getJsonObject(s);
        join_record_id = jsonObject.optString("join_record_id");
    }

    public String getJoin_record_id() {
        return join_record_id;
    }


}
