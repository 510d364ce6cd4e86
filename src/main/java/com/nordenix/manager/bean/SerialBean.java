/*
 * Pairs a box's storage_id with its serial number, both read as strings from one JSON object;
 * absent keys become empty strings through optString.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SerialBean extends JsonDataBean {

    //盒子ID
    private String storage_id;
    //盒子SN
    private String serial_num;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        this.storage_id = jsonObject.optString("storage_id");
        this.serial_num = jsonObject.optString("serial_num");
    }

    public String getStorage_id() {
        return this.storage_id;
    }

    public String getSerial_num() {
        return this.serial_num;
    }
}
