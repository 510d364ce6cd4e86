/*
 * Parses a JSON reply that wraps a "status" object: parseJson takes the "status" value as text and
 * hands it to a fresh Status, which reads its own fields. DiskStatus and Config are further inner
 * classes that each parse the JSON text given to their own parseJson; being non-static, each needs
 * an enclosing SuperDiskInfoBean instance to be created. Missing keys leave ints at 0 and strings
 * at "", because optInt and optString return those defaults.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SuperDiskInfoBean extends JsonDataBean {
    private Status status;
    @Override
    public void parseJson(String s) {

        JSONObject object = getJsonObject(s);

        // A new Status is made on every call, so a second parseJson replaces the earlier values
        // rather than merging them; getStatus returns null until parseJson has run.
        status = new Status();
        status.parseJson(object.optString("status"));

    }

    public class Status extends JsonDataBean {
        private int state;
        private String online_tm;
        private String disk_cap;
        private String space;
        private String msg;
        private String tips;
        private String cache_size;
        private String disk_id;

        @Override
        public void parseJson(String s) {

            JSONObject object = getJsonObject(s);
            // The only numeric field of Status; the rest are kept as the strings the reply holds,
            // with no unit conversion.
            state = object.optInt("state");
            online_tm = object.optString("online_tm");
            disk_cap = object.optString("disk_cap");
            space = object.optString("space");
            msg = object.optString("msg");
            tips = object.optString("tips");
            cache_size = object.optString("cache_size");
            disk_id = object.optString("disk_id");
        }

        public int getState() {
            return state;
        }

        public String getOnline_tm() {
            return online_tm;
        }

        public String getDisk_cap() {
            return disk_cap;
        }

        public String getSpace() {
            return space;
        }

        public String getMsg() {
            return msg;
        }

        public String getTips() {
            return tips;
        }

        public String getCache_size() {
            return cache_size;
        }

        public String getDisk_id() {
            return disk_id;
        }
    }


    public class DiskStatus extends JsonDataBean {
        private int mount_state;
        private int space_state;
        private int usage_state;
        private int data_state;
        private String msg;

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            mount_state = object.optInt("mount_state");
            space_state = object.optInt("space_state");
            usage_state = object.optInt("usage_state");
            data_state = object.optInt("data_state");
            msg = object.optString("msg");
        }

        public int getMount_state() {
            return mount_state;
        }

        public DiskStatus() {
        }

        /**
         * Each of the three checks is true only for the value 1; a missing key reads as 0 and so
         * reports not ok, as does any other code such as 2.
         */
        public boolean spaceIsOk() {
            return space_state == 1;
        }

        public boolean usageIsOk() {
            return usage_state == 1;
        }

        public boolean dataIsOk() {
            return data_state == 1;
        }

        public String getMsg() {
            return msg;
        }
    }

    public class Config extends JsonDataBean {
        private int cycle_time;
        private int pass_ratio;
        private String space;
        private int price;

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            // Same keys and types as SuperDiskPayInfoBean.Config, but a separate class, so
            // instances of the two cannot be assigned to each other.
            cycle_time = object.optInt("cycle_time");
            pass_ratio = object.optInt("pass_ratio");
            space = object.optString("space");
            price = object.optInt("price");
        }

        public int getCycle_time() {
            return cycle_time;
        }

        public int getPass_ratio() {
            return pass_ratio;
        }

        public String getSpace() {
            return space;
        }

        public int getPrice() {
            return price;
        }
    }

    public Status getStatus() {
        return status;
    }


}
