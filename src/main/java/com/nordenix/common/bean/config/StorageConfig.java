/*
 * Reads the port string from the nested storage_config JSON object; a missing port key inside that
 * object gives an empty string.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StorageConfig extends JsonDataBean{
    private String port;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        JSONObject storage_config = jsonObject.optJSONObject("storage_config");
        port = storage_config.optString("port");
    }

    public String getPort() {
        return port;
    }
}
