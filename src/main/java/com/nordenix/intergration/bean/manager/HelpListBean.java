/*
 * Parses a "list" array of help entries. Each HelpBean reads a title and a numeric need_role, and
 * passes the text of its nested "but" object to a fresh ButBean holding cmd and data strings. Role
 * checks compare need_role with fixed codes. Every type here implements Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class HelpListBean extends JsonDataBean implements Serializable {
    private List<HelpBean> helpBeanList;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        helpBeanList = getBaseDataList(getJsonArray(jsonObject.optString("list")), HelpBean.class);
    }

    public List<HelpBean> getHelpBeanList() {
        return helpBeanList;
    }

    public static class HelpBean extends JsonDataBean implements Serializable {
        private String title;
        private int need_role;
        private ButBean butBean;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            title = jsonObject.optString("title");
            need_role = jsonObject.optInt("need_role");
            // The ButBean is created before it parses, so getButBean is not null once this method
            // returns normally. An absent "but" key hands it the empty string from optString.
            butBean = new ButBean();
            butBean.parseJson(jsonObject.optString("but"));
        }

        public String getTitle() {
            return title;
        }

        public ButBean getButBean() {
            return butBean;
        }

        /**
         * At most one of the three role checks is true: 1, 2 and 3 each select one. Any other
         * value, including the 0 that optInt gives for a missing key, makes all three false.
         */
        public boolean needSuperAdmin() {
            return need_role == 1;
        }

        public boolean needAdmin() {
            return need_role == 2;
        }

        public boolean needUser() {
            return need_role == 3;
        }
    }

    public static class ButBean extends JsonDataBean implements Serializable {
        private String cmd;
        private String data;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            // Both values come back as empty strings when their keys are absent.
            cmd = jsonObject.optString("cmd");
            data = jsonObject.optString("data");
        }

        public String getCmd() {
            return cmd;
        }

        public String getData() {
            return data;
        }
    }
}
