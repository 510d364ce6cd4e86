/*
 * Parses the devs array of a reply into Devs entries, one per element, through the shared list
 * helper. Each Devs reads its own id, type, os, name, model and last login time from one JSON
 * object, and every field can also be set directly afterwards.
 */
package com.nordenix.intergration.bean.manager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class DevList extends JsonDataBean {

    private List<Devs> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        JSONArray devsJson = getJsonArray(json.optString("devs"));
        this.list = getBaseDataList(devsJson, Devs.class);
    }

    public List<Devs> getList() {
        return list;
    }

    /**
     * Static nested and Serializable, so an entry can be created without an outer DevList instance
     * and serialized on its own.
     */
    public static class Devs extends JsonDataBean implements Serializable {

        private String devid;
        private int type;
        private String os;
        private String dev_name;
        private String dev_model;
        private int last_login_tm;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            devid = json.optString("devid");
            // type stays a raw integer code; a missing key gives 0.
            type = json.optInt("type");
            os = json.optString("os");
            dev_name = json.optString("dev_name");
            dev_model = json.optString("dev_model");
            // last_login_tm is read as an int, so a number larger than 32 bits would be narrowed
            // by optInt; an absent key gives 0.
            last_login_tm = json.optInt("last_login_tm");
        }

        public String getOs() {
            return os;
        }

        public String getDev_name() {
            return dev_name;
        }

        public String getDev_model() {
            return dev_model;
        }

        public String getDevid() {
            return devid;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public void setDev_model(String dev_model) {
            this.dev_model = dev_model;
        }

        public int getLast_login_tm() {
            return last_login_tm;
        }

        public void setLast_login_tm(int last_login_tm) {
            this.last_login_tm = last_login_tm;
        }
    }
}
