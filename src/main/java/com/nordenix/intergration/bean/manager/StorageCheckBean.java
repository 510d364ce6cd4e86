/*
 * Reads a status snapshot of a storage cluster from one JSON object. It holds integer counts and
 * codes, a cluster id, and four nested objects, each passed as text to a freshly made nested bean.
 * Several integer codes are exposed only as boolean checks against a fixed value rather than as
 * raw numbers. The nested classes implement Serializable; the outer class does not.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class StorageCheckBean extends JsonDataBean {

    private int users;
    private int cluster_state;
    private String cluster_id;
    private ClusterNotify clusterNotify;
    private SuperSpace superSpace;
    private int upgrade_storage;
    private SpaceStatus spaceStatus;
    private SuperDisk superDisk;
    private int sku_type;
    private int has_disk;
    private int disk_num;
    private int cbc;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // Each key is read independently, so the order of these reads does not change the result.
        // optInt gives 0 for any missing integer key.
        cluster_state = jsonObject.optInt("cluster_state");
        cluster_id = jsonObject.optString("cluster_id");

        // Each nested bean is created before its parse call, so its getter is not null after this
        // method returns normally. An absent key hands the bean the empty string from optString.
        clusterNotify = new ClusterNotify();
        clusterNotify.parseJson(jsonObject.optString("cluster_notify"));

        superSpace = new SuperSpace();
        superSpace.parseJson(jsonObject.optString("super_space"));

        upgrade_storage = jsonObject.optInt("upgrade_storage");

        spaceStatus = new SpaceStatus();
        spaceStatus.parseJson(jsonObject.optString("space_status"));

        superDisk = new SuperDisk();
        superDisk.parseJson(jsonObject.optString("super_disk"));

        users = jsonObject.optInt("users");
        sku_type = jsonObject.optInt("sku_type");
        has_disk = jsonObject.optInt("has_disk");
        disk_num = jsonObject.optInt("disk_num");
        cbc = jsonObject.optInt("cbc");
    }

    public SpaceStatus getSpaceStatus() {
        return spaceStatus;
    }

    /**
     * True only when upgrade_storage is 1. A missing key reads as 0 and gives false.
     */
    public boolean shouldUpgradeStorage() {
        return upgrade_storage == 1;
    }

    /**
     * Normal only when cluster_state is 1. Any other code, including the 0 from a missing key,
     * counts as not normal.
     */
    public boolean isNormal() {
        return cluster_state == 1;
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public ClusterNotify getClusterNotify() {
        return clusterNotify;
    }

    public SuperSpace getSuperSpace() {
        return superSpace;
    }

    public SuperDisk getSuperDisk() {
        return superDisk;
    }

    /**
     * The one setter in this class. It lets callers replace the parsed sku_type, after which
     * getSku_type returns the new value.
     */
    public void setSku_type(int sku_type) {
        this.sku_type = sku_type;
    }

    public int getSku_type() {
        return sku_type;
    }

    public int getUsers() {
        return users;
    }

    /**
     * True only when has_disk is 1. disk_num is read separately and is not checked against this
     * flag.
     */
    public boolean hasDisk() {
        return has_disk == 1;
    }

    public int getDisk_num() {
        return disk_num;
    }

    public int getCbc() {
        return cbc;
    }

    /**
     * A notice with title and tips text and a "buts" array, which the inherited list helper turns
     * into ButBean entries.
     */
    public static class ClusterNotify extends JsonDataBean implements Serializable {
        private String title;
        private String tips;
        private List<ButBean> buts;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            title = jsonObject.optString("title");
            tips = jsonObject.optString("tips");
            buts = getBaseDataList(getJsonArray(jsonObject.optString("buts")), ButBean.class);
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public List<ButBean> getButs() {
            return buts;
        }
    }

    public static class SuperSpace extends JsonDataBean implements Serializable {

        /**
         * Space figures are read with optDouble, which gives NaN, not 0, for a missing or
         * non-numeric key. Every comparison with NaN is false. Each figure except used_ratio has a
         * paired preformatted message string.
         */
        private double total;
        private String total_msg;
        private double used;
        private String used_msg;
        private double balance;
        private String bal_msg;
        private double used_ratio;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            total = jsonObject.optDouble("total");
            total_msg = jsonObject.optString("total_msg");
            used = jsonObject.optDouble("used");
            used_msg = jsonObject.optString("used_msg");
            balance = jsonObject.optDouble("balance");
            bal_msg = jsonObject.optString("bal_msg");
            used_ratio = jsonObject.optDouble("used_ratio");
        }

        public double getTotal() {
            return total;
        }

        public String getTotal_msg() {
            return total_msg;
        }

        public double getUsed() {
            return used;
        }

        public String getUsed_msg() {
            return used_msg;
        }

        public double getBalance() {
            return balance;
        }

        public String getBal_msg() {
            return bal_msg;
        }

        public double getUsed_ratio() {
            return used_ratio;
        }
    }

    public static class SpaceStatus extends JsonDataBean implements Serializable {
        private String msg;
        private int status;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            msg = jsonObject.optString("msg");
            status = jsonObject.optInt("status");
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Status 0 means full. Because optInt gives 0 for a missing key, an absent status also
         * reads as full.
         */
        public boolean isSpaceFull() {
            return status == 0;
        }
    }

    /**
     * Carries a message and a raw state code, both returned without interpretation.
     */
    public static class SuperDisk extends JsonDataBean implements Serializable {
        private String msg;
        private int state;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            msg = jsonObject.optString("msg");
            state = jsonObject.optInt("state");
        }

        public String getMsg() {
            return msg;
        }

        public int getState() {
            return state;
        }
    }
}
