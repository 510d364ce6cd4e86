/*
 * Holds network and storage status in public fields that can be read or assigned directly. The
 * fields are filled through the full constructor or by parsing. parseJson reads only the
 * "net_state" key and leaves every other field as the constructor or earlier assignments left it.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StorageState extends JsonDataBean {


    public StorageState() {
    }

    /**
     * The parameter order puts ssid before bssid, the reverse of the field order. Positional
     * callers must follow the parameter list.
     */
    public StorageState(String net_type, String wifi, String net_state, String ssid, String bssid, String storage_state, long up_time, int version) {
        this.net_type = net_type;
        this.wifi = wifi;
        this.net_state = net_state;
        this.bssid = bssid;
        this.ssid = ssid;
        this.storage_state = storage_state;
        this.up_time = up_time;
        this.version = version;
    }

    public String net_type;
    public String wifi;
    public String net_state;
    public String bssid;
    public String ssid;
    public String storage_state;
    public long up_time;
    public int version;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject =  getJsonObject(jsonString);
        // A missing "net_state" key replaces any earlier value with the empty string.
        this.net_state = jsonObject.optString("net_state");
    }
}
