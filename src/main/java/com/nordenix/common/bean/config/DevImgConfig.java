/*
 * Maps a device type to an image string, using a map built from the dev_img object in the parsed
 * JSON.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import java.util.Map;

import org.json.JSONObject;

public class DevImgConfig extends JsonDataBean {
    private JSONObject dev_img;
    private Map<String, String> img_map;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        dev_img = (JSONObject) jsonObject.opt("dev_img");
        img_map = getMap(dev_img);
    }

    public String getDevImgByType(String type) {
        // Returns an empty string rather than null when parsing produced no map or the type is not
        // a key.
        return (img_map != null && img_map.containsKey(type)) ? img_map.get(type) : "";
    }
}
