/*
 * Holds a storage device's network and service state in public fields that callers read directly.
 * The full constructor sets every field. parseJson reads only "net_state" from a response and
 * leaves the other fields as they were.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StorageState extends JsonDataBean {

    public String net_type;///服务网络模式
    public String wifi;//wifi账号
    public String net_state;//网络连接状态

    public String bssid;
    public String ssid;

    public String storage_state;//服务状态
    public long up_time;//服务启动时间
    public int version;//本地存储设备部署的软件版本

    public StorageState() {
    }

    /**
     * The parameters take ssid before bssid, the reverse of the field declarations, so callers
     * must pass the arguments in this order.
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

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        net_state = json.optString("net_state");
    }
}
