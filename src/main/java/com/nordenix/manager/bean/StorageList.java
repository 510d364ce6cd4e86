/*
 * Turns a JSON response into a summary of storage services plus one entry per service, and finds
 * an entry by its id. parseJson reads the "info" value into a StorageInfo and the "storages" array
 * into Storage objects. Each nested object parses its own string with its own parseJson.
 * getStorageById reads the list that parseJson or setList filled, so one of them must run first.
 * Storage also derives connection and status checks from its parsed network type and status code.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Describe：获取存储服务列表
 */

public class StorageList extends JsonDataBean {

    /**
     * Replaced by a new instance on every parseJson call, so references that callers took earlier
     * keep the old values.
     */
    private StorageInfo storageInfo;
    private List<Storage> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        storageInfo = new StorageInfo();
        // The "info" value is handed over as a string, and StorageInfo parses it again on its own.
        storageInfo.parseJson(json.optString("info"));
        // getBaseDataList is given the Storage class so it can build an entry for each element of
        // the "storages" array.
        list = getBaseDataList(getJsonArray(json.optString("storages")), Storage.class);
    }

    /**
     * Scans in list order and returns the first entry whose stored id equals the argument, or null
     * when none matches. The list must already be filled by parseJson or setList.
     */
    public Storage getStorageById(String id) {
        for (Storage storage : list) {
            if (storage.getStorage_id().equals(id)) {
                return storage;
            }
        }
        return null;
    }

    /**
     * 存储信息
     */
    public static class StorageInfo extends JsonDataBean implements Serializable {
        private int num;//总共服务个数
        private long total;//总容量大小
        private long used;//已用容量

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            num = json.optInt("num");
            total = json.optLong("total");
            used = json.optLong("used");
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * The int overloads of setTotal and setUsed widen into the same long fields that the long
         * overloads write.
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

    //存储服务
    public static class Storage extends JsonDataBean implements Serializable {
        /**
         * isConnectNormal compares status with NORMAL only, so any value other than 1 counts as
         * not normal.
         */
        public static final int NORMAL = 1;//正常状态
        public static final int UNNORMAL = 0;//非正常状态

        /**
         * Matched exactly against net_type. equals is called on the constant, so a null net_type
         * simply gives false.
         */
        public static final String ETHERNET = "ETHERNET";//以太网
        public static final String WIFI = "WIFI";//wifi

        private String storage_id;//服务ID
        private int status;//服务状态
        private String msg;//服务状态信息
        private String name;//服务名称
        private long capacity;//服务空间
        private String ver;//服务版本
        private String net_type;//服务网络模式
        private int run_time;//服务启动时间
        private String ser_num;//服务连接用户数
        private String ssid;
        private String bssid;

        private String model;//服务模式
        private String serial_num;//SN

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            storage_id = json.optString("storage_id");
            status = json.optInt("status");
            msg = json.optString("msg");
            name = json.optString("name");
            capacity = json.optLong("capacity");
            ver = json.optString("ver");
            net_type = json.optString("net_type");
            run_time = json.optInt("run_time");
            ser_num = json.optString("ser_num");
            // The Wi-Fi details sit in a nested "wifi" object. When it is absent, ssid and bssid
            // keep their current values, which is null on a new instance.
            JSONObject wifiJson = json.optJSONObject("wifi");
            if (wifiJson != null) {
                ssid = wifiJson.optString("ssid");
                bssid = wifiJson.optString("bssid");
            }
            model = json.optString("model");
            serial_num = json.optString("serial_num");
        }

        /**
         * Only one of the two network checks can be true, since net_type can equal only one
         * constant. An empty or unknown type makes both false.
         */
        public boolean isEthernetConnected() {
            return ETHERNET.equals(net_type);
        }

        public boolean isWifiConnected() {
            return WIFI.equals(net_type);
        }

        public boolean isConnectNormal() {
            return status == NORMAL;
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
         * Takes an int and widens it into the long capacity field.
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

        public void setSer_num(String ser_num) {
            this.ser_num = ser_num;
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

        public String getSer_num() {
            return ser_num;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        public String getSerial_num() {
            return serial_num;
        }

        public void setSerial_num(String serial_num) {
            this.serial_num = serial_num;
        }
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

    public void setList(List<Storage> list) {
        this.list = list;
    }
}
