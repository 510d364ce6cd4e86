/*
 * Parses a capacity reply into a free capacity string, a SuperSpace breakdown and a list of buy
 * entries. The "super_space" object goes as text into a fresh SuperSpace, and "buy_list" goes
 * through the base class list helper into BuyList items. SuperSpace keeps each number next to a
 * message string read from its own key.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CapacityBean extends JsonDataBean {

    private String freecapacity;
    private SuperSpace superSpace;
    private List<BuyList> list;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        // The JSON key is free_capacity, while the field and getter drop the underscore.
        freecapacity = object.optString("free_capacity");
        // SuperSpace is an inner class, so it is created from within the enclosing bean.
        superSpace = new SuperSpace();
        superSpace.parseJson(object.optString("super_space"));
        list = getBaseDataList(getJsonArray(object.optString("buy_list")), BuyList.class);
    }

    public String getFreecapacity() {
        return freecapacity;
    }

    public SuperSpace getSuperSpace() {
        return superSpace;
    }

    public List<BuyList> getList() {
        return list;
    }

    /**
     * Static nested and Serializable, so it needs no enclosing CapacityBean instance.
     */
    public static class BuyList extends JsonDataBean implements Serializable {

        private String name;
        private String valid_day;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            name = object.optString("name");
            // valid_day is read as a string, so a number in the JSON comes back as its text.
            valid_day = object.optString("valid_day");
        }

        public String getName() {
            return name;
        }

        public String getValid_day() {
            return valid_day;
        }
    }

    /**
     * Inner class tied to the enclosing CapacityBean.
     */
    public class SuperSpace extends JsonDataBean implements Serializable {

        private double total;
        private String total_msg;
        private double used;
        private String used_msg;
        private double balance;
        private String bal_msg;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            // optDouble returns NaN, not 0, when a key is missing or not numeric, so check with
            // Double.isNaN before arithmetic; a reply without "used" makes getUsed return NaN.
            total = object.optDouble("total");
            // Each number has a message string read from its own key next to it.
            total_msg = object.optString("total_msg");
            used = object.optDouble("used");
            used_msg = object.optString("used_msg");
            balance = object.optDouble("balance");
            bal_msg = object.optString("bal_msg");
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
    }
}
