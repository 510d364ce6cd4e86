/*
 * Parses a storage listing made of an "info" object and a "storages" array. The info object's text
 * goes to a new StorageInfo holding a count and total and used sizes. The array goes through the
 * inherited list helper into Storage items. getStorageById searches the parsed list. Setters on
 * all three types let callers overwrite parsed values afterwards.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class StorageList extends JsonDataBean {
    private StorageInfo storageInfo;
    private List<Storage> list;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        storageInfo = new StorageInfo();
        storageInfo.parseJson(jsonObject.optString("info"));
        list = getBaseDataList(getJsonArray(jsonObject.optString("storages")), Storage.class);
    }

    /**
     * Linear scan that returns the first Storage whose id equals the argument, or null when none
     * matches. A null argument matches nothing, because equals(null) is false.
     */
    public Storage getStorageById(String storage_id) {
        for (Storage storage : list) {
            if (storage.getStorage_id().equals(storage_id)) {
                return storage;
            }
        }
        return null;
    }

    public StorageInfo getStorageInfo() {
        return storageInfo;
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }

    public List<Storage> getList() {
        return list;
    }

    /**
     * Replaces the list outright; later getStorageById calls search this new list.
     */
    public void setList(List<Storage> list) {
        this.list = list;
    }

    /**
     * Aggregate figures: num comes from optInt, total and used from optLong, and each is 0 when
     * its key is absent.
     */
    public static class StorageInfo extends JsonDataBean implements Serializable {
        private int num;
        private long total;
        private long used;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            num = jsonObject.optInt("num");
            total = jsonObject.optLong("total");
            used = jsonObject.optLong("used");
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * The int overloads of setTotal and setUsed widen into the long fields, so setTotal(5) and
         * setTotal(5L) store the same value.
         */
        public void setTotal(int total) {
            this.total = total;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getNum() {
            return num;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getUsed() {
            return used;
        }

        public void setUsed(long used) {
            this.used = used;
        }
    }

    public static class Storage extends JsonDataBean implements Serializable {
        /**
         * Status codes that isConnectNormal compares against.
         */
        public static final int NORMAL = 1;
        public static final int UNNORMAL = 0;
        /**
         * Exact, case-sensitive net_type values matched by the two connection checks. A lowercase
         * "wifi" matches neither.
         */
        public static final String ETHERNET="ETHERNET";
        public static final String WIFI="WIFI";

        private String storage_id;
        private int status; // 1-正常 0-不正常
        private String msg;
        private String name;
        private long capacity;
        private String ver;
        private String net_type;
        private int run_time;
        private String ssid;
        private String bssid;
        private String model;
        private String ser_num;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            storage_id = jsonObject.optString("storage_id");
            status = jsonObject.optInt("status");
            msg = jsonObject.optString("msg");
            name = jsonObject.optString("name");
            capacity = jsonObject.optLong("capacity");
            ver = jsonObject.optString("ver");
            net_type = jsonObject.optString("net_type");
            run_time = jsonObject.optInt("run_time");
            // optJSONObject gives null when "wifi" is missing or not an object. In that case ssid
            // and bssid stay null rather than becoming empty strings.
            JSONObject wifiJson = jsonObject.optJSONObject("wifi");
            if (wifiJson != null) {
                ssid = wifiJson.optString("ssid");
                bssid = wifiJson.optString("bssid");
            }
            model = jsonObject.optString("model");
        }
        /**
         * Calling equals on the constant keeps these checks false, rather than throwing, while
         * net_type is still null before parsing.
         */
        public boolean isEthernetConnected(){
            return ETHERNET.equals(net_type);
        }
        public boolean isWifiConnected(){
            return WIFI.equals(net_type);
        }

        /**
         * Only status 1 is normal. 0 and every other code, including a missing key read as 0, are
         * not.
         */
        public boolean isConnectNormal(){
            return this.status==NORMAL;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setStorage_id(String storage_id) {
            this.storage_id = storage_id;
        }

        public void setSer_num(String ser_num) {
            this.ser_num = ser_num;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Takes an int and widens it into the long capacity field, so values above the int range
         * cannot be set through it.
         */
        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setNet_type(String net_type) {
            this.net_type = net_type;
        }

        public void setRun_time(int run_time) {
            this.run_time = run_time;
        }

        public String getStorage_id() {
            return storage_id;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getName() {
            return name;
        }

        public long getCapacity() {
            return capacity;
        }

        public String getVer() {
            return ver;
        }

        public String getNet_type() {
            return net_type;
        }

        public int getRun_time() {
            return run_time;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }
    }
}
