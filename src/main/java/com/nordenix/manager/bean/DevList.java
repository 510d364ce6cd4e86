/*
 * Parses the "devs" array of a reply into a list of Devs entries, each a serializable record of
 * one device: id, type, OS, name and model. The outer parse hands the array to JsonDataBean's list
 * helper with Devs.class. Each Devs reads its own JSON object with optString, so missing keys
 * become empty strings.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevList extends JsonDataBean {

    private List<Devs> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        // The array is read as a string and re-parsed by getJsonArray; every parse replaces the
        // whole list.
        JSONArray jsonArray = getJsonArray(jsonObject.optString("devs"));
        list = getBaseDataList(jsonArray, Devs.class);
    }

    public List<Devs> getList() {
        return list;
    }

    /**
     * Devs is Serializable while DevList is not, so single entries can be serialized but the list
     * wrapper cannot.
     */
    public static class Devs extends JsonDataBean implements Serializable {
        private String devid;
        private String type;
        private String os;
        private String dev_name;
        private String dev_model;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject jsonObject = getJsonObject(jsonStr);
            devid = jsonObject.optString("devid");
            type = jsonObject.optString("type");
            os = jsonObject.optString("os");
            dev_name = jsonObject.optString("dev_name");
            dev_model = jsonObject.optString("dev_model");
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

        /**
         * The setters let a Devs be built or edited without JSON, and parseJson overwrites all
         * five fields.
         */
        public void setDevid(String devid) {
            this.devid = devid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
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
    }
}
