/*
 * Parses a JSON reply carrying "config" and "info" objects: parseJson takes each value as text and
 * hands it to a fresh Config and a fresh Info, which read their own keys. The getters return those
 * parsed children, or null before parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SuperDiskPayInfoBean extends JsonDataBean {
    private Config config;
    private Info info;

    @Override
    public void parseJson(String s) {
        JSONObject object = getJsonObject(s);
        // Both children are rebuilt on every call, so an earlier parse leaves no values behind.
        config = new Config();
        config.parseJson(object.optString("config"));

        info = new Info();
        info.parseJson(object.optString("info"));
    }

    public class Info extends JsonDataBean {
        /**
         * All three values are read with optInt, so a missing or non-numeric entry becomes 0
         * instead of throwing.
         */
        private int online_ratio;
        private int need_pay_ratio;
        private int money;

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
            online_ratio = object.optInt("online_ratio");
            need_pay_ratio = object.optInt("need_pay_ratio");
            money = object.optInt("money");
        }

        public int getOnline_ratio() {
            return online_ratio;
        }

        public int getNeed_pay_ratio() {
            return need_pay_ratio;
        }

        public int getMoney() {
            return money;
        }
    }

    /**
     * Holds the same four keys as SuperDiskInfoBean.Config but is its own inner class.
     */
    public class Config extends JsonDataBean {
        private int cycle_time;
        private int pass_ratio;
        private String space;
        private int price;

        @Override
        public void parseJson(String s) {
            JSONObject object = getJsonObject(s);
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

    public Config getConfig() {
        return config;
    }

    public Info getInfo() {
        return info;
    }
}
