/*
 * Parses one device status reply into nested status objects for run, sync, capacity, super space,
 * network, recovery, samba and dual backup, plus version strings and a few counters. parseJson
 * creates a fresh instance of each nested bean and passes it the matching member as text, and each
 * nested bean then reads its own keys with the usual opt defaults. The nested beans are inner,
 * non-static classes, so each holds a reference to the ClusterState that built it.
 */
package com.nordenix.intergration.bean.manager;

import java.io.Serializable;

import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class ClusterState extends JsonDataBean implements Serializable {

    private RunStatus runStatus;
    private SyncStatus syncStatus;
    private CapacityStatus capacityStatus;
    private StorageCheckBean.SuperSpace superSpace;
    private NetStatus netStatus;
    private Recovery recovery;
    private ProtocolSamba samba;
    private DualBackup dualBackup;

    private int thumbs;
    private int disk_num;
    private int warranty_card;

    private String ver;
    private String os_ver;
    private String cache_size;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject root = getJsonObject(jsonStr);
        // Every parse replaces each nested bean with a new object, so references kept from an
        // earlier parse still show the old data.
        runStatus = new RunStatus();
        // optString yields an empty string when a member is missing, and that empty text is what
        // the nested parser receives.
        runStatus.parseJson(root.optString("run_status"));
        syncStatus = new SyncStatus();
        syncStatus.parseJson(root.optString("sync_status"));
        capacityStatus = new CapacityStatus();
        capacityStatus.parseJson(root.optString("capacity_status"));
        superSpace = new StorageCheckBean.SuperSpace();
        superSpace.parseJson(root.optString("super_space"));
        netStatus = new NetStatus();
        netStatus.parseJson(root.optString("net_status"));
        recovery = new Recovery();
        recovery.parseJson(root.optString("recovery"));
        samba = new ProtocolSamba();
        samba.parseJson(root.optString("samba"));
        dualBackup = new DualBackup();
        dualBackup.parseJson(root.optString("dual_backup"));
        // cache_size, ver and os_ver stay as text; thumbs, warranty_card and disk_num are integers
        // that default to 0 when absent.
        cache_size = root.optString("cache_size");
        ver = root.optString("ver");
        os_ver = root.optString("os_ver");
        thumbs = root.optInt("thumbs");
        warranty_card = root.optInt("warranty_card");
        disk_num = root.optInt("disk_num");
    }

    public String getOs_ver() {
        return os_ver;
    }

    public RunStatus getRunStatus() {
        return runStatus;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public CapacityStatus getCapacityStatus() {
        return capacityStatus;
    }

    public StorageCheckBean.SuperSpace getSuperSpace() {
        return superSpace;
    }

    public NetStatus getNetStatus() {
        return netStatus;
    }

    public String getVer() {
        return ver;
    }

    public int getThumbs() {
        return thumbs;
    }

    public int getDisk_num() {
        return disk_num;
    }

    /**
     * Returns the same field as getWarranty_card.
     */
    public int getWarrantyCard() {
        return warranty_card;
    }

    public Recovery getRecovery() {
        return recovery;
    }

    public ProtocolSamba getSamba() {
        return samba;
    }

    public DualBackup getDualBackup() {
        return dualBackup;
    }

    public int getWarranty_card() {
        return warranty_card;
    }

    public String getCache_size() {
        return cache_size;
    }

    /**
     * Backup progress: a status code, a completion figure held as an int, and total and message
     * text.
     */
    public class DualBackup extends JsonDataBean implements Serializable {

        private int status;
        private int finished_ratio;
        private String total;
        private String msg;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            status = json.optInt("status");
            // finished_ratio is read as an int, so a fractional value in the reply is narrowed by
            // optInt, for example 37.8 becomes 37.
            finished_ratio = json.optInt("finished_ratio");
            total = json.optString("total");
            msg = json.optString("msg");
        }

        public int getStatus() {
            return status;
        }

        public int getFinished_ratio() {
            return finished_ratio;
        }

        public String getTotal() {
            return total;
        }

        public String getMsg() {
            return msg;
        }
    }

    public class ProtocolSamba extends JsonDataBean implements Serializable {
        private int status;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            status = json.optInt("status");
        }

        /**
         * Only status 1 counts as open; any other value, including a missing key read as 0, counts
         * as closed.
         */
        public boolean isOpen() {
            return status == 1;
        }

    }

    public class Recovery extends  JsonDataBean implements Serializable {
        private long size;
        private String msg;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            // size is read as a long, so values past the int range are kept in full; a missing key
            // gives 0.
            size = json.optLong("size");
            msg = json.optString("msg");
        }

        public long getSize() {
            return size;
        }

        public String getMsg() {
            return msg;
        }
    }

    public class CapacityStatus extends JsonDataBean implements Serializable {

        private String msg;
        private boolean has_disk;
        private boolean has_space;
        /**
         * capacity and balance are text, so their formatting comes straight from the reply.
         */
        private String capacity;
        private String balance;
        private double balance_ratio;
        private double used_ratio;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            // has_disk and has_space arrive as integers and become booleans here: only 1 gives
            // true.
            has_disk = json.optInt("has_disk") == 1;
            has_space = json.optInt("has_space") == 1;
            capacity = json.optString("capacity");
            balance = json.optString("balance");
            // optDouble returns NaN, not 0, when a ratio is missing, so any arithmetic or
            // comparison on these must allow for NaN.
            balance_ratio = json.optDouble("balance_ratio");
            used_ratio = json.optDouble("used_ratio");
            msg = json.optString("msg");
        }

        public String getMsg() {
            return msg;
        }

        public boolean isHas_disk() {
            return has_disk;
        }

        public boolean isHas_space() {
            return has_space;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getBalance() {
            return balance;
        }

        public double getBalance_ratio() {
            return balance_ratio;
        }

        public double getUsed_ratio() {
            return used_ratio;
        }
    }

    public class SyncStatus extends JsonDataBean implements Serializable {

        private long local;
        private long cloud;
        private long both;
        private String msg;
        private String rec_msg;
        private int status;
        private String speed_msg;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            local = json.optLong("local");
            cloud = json.optLong("cloud");
            both = json.optLong("both");
            msg = json.optString("msg");
            status = json.optInt("status");
            rec_msg = json.optString("rec_msg");
            speed_msg = json.optString("speed_msg");
        }

        public String getSpeed_msg() {
            return speed_msg;
        }

        public long getLocal() {
            return local;
        }

        public long getCloud() {
            return cloud;
        }

        public long getBoth() {
            return both;
        }

        /**
         * status falls into three bands: 0 is bad, 1 is finished and anything above 1 is loading;
         * negative values match none of the three.
         */
        public boolean isLoading(){
            return status > 1;
        }

        public boolean isBad(){
            return status == 0;
        }

        public boolean isFinish(){
            return status == 1;
        }

        public String getMsg() {
            return msg;
        }

        public String getRec_msg() {
            return rec_msg;
        }
    }


    public class RunStatus extends JsonDataBean implements Serializable {

        private int status;
        private String msg;
        private String storages;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            status = json.optInt("status");
            msg = json.optString("msg");
            storages = json.optString("storages");
        }

        /**
         * 1 is normal and 3 or 4 count as syncing; other codes, such as 2, satisfy neither check.
         */
        public boolean isNormal() {
            return status == 1;
        }

        public boolean isSyncing() {
            return status == 3 || status == 4;
        }

        /**
         * The setters let the run state be overwritten after parsing, which then changes what
         * isNormal and isSyncing report.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getStorages() {
            return storages;
        }
    }

    public class NetStatus extends JsonDataBean implements Serializable {

        private int status;
        private String msg;
        private String net_type;
        private WifiBean wifiBean;
        private String down_speed;
        private String upload_speed;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            msg = json.optString("msg");
            net_type = json.optString("net_type");
            status = json.optInt("status");
            // A WifiBean is always created and given the wifi member as text, even when net_type
            // is not WIFI.
            wifiBean = new WifiBean();
            wifiBean.parseJson(json.optString("wifi"));
            down_speed = json.optString("down_speed");
            upload_speed = json.optString("upload_speed");
        }

        public String getDown_speed() {
            return down_speed;
        }

        public String getUpload_speed() {
            return upload_speed;
        }

        /**
         * status 1 means available; a missing key reads as 0 and so gives false.
         */
        public boolean isAvailable() {
            return status == 1;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getNet_type() {
            return net_type;
        }

        /**
         * Returns true only when net_type is exactly "WIFI"; the parsed WifiBean itself comes from
         * getWifi.
         */
        public boolean getWifiBean() {
            return net_type.equals("WIFI");
        }

        /**
         * The comparison is case-sensitive, and a missing net_type, stored as an empty string,
         * gives false here and in the WIFI check.
         */
        public boolean isEthernet() {
            return net_type.equals("ETHERNET");
        }

        public WifiBean getWifi() {
            return wifiBean;
        }
    }

}
