/*
 * Describes one storage entry read from a JSON object: id, capacity, model and name strings, a
 * numeric ver, a network type, and a nested "wifi" object. The nested object is passed as text to
 * a fresh WifiBean, which parses itself. The class implements Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;

import org.json.JSONObject;

public class StorageBean extends JsonDataBean implements Serializable {

    private String storage_id;
    private String capacity;
    private String model;
    private String name;
    private long ver;
    private String net_type;
    private WifiBean wifiBean;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        storage_id = jsonObject.optString("storage_id");
        capacity = jsonObject.optString("capacity");
        model = jsonObject.optString("model");
        name = jsonObject.optString("name");
        // optLong gives 0 when "ver" is missing or not numeric.
        ver = jsonObject.optLong("ver");
        net_type = jsonObject.optString("net_type");
        // The WifiBean is created before it parses, so getWifiBean is not null once this method
        // returns normally. An absent "wifi" key passes it the empty string.
        wifiBean = new WifiBean();
        wifiBean.parseJson(jsonObject.optString("wifi"));
    }

    public String getStorage_id() {
        return storage_id;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public long getVer() {
        return ver;
    }

    public String getNet_type() {
        return net_type;
    }

    public WifiBean getWifiBean() {
        return wifiBean;
    }
}
