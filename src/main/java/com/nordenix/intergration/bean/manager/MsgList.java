/*
 * Parses a message list response. The msgs value is passed as a string to getPageInfo, which
 * builds a page of Msg beans, and each Msg parses its own JSON object. A Msg holds one message:
 * its id, text, note, button text, type, state and source. It also has setters so callers can
 * change these after parsing, for example to update state once a request is answered.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import org.json.JSONObject;

public class MsgList extends JsonDataBean {

    private PageInfo<Msg> pageInfo;

    @Override
    public void parseJson(String json) {

        JSONObject jsonObject = getJsonObject(json);
        // optString yields an empty string when msgs is missing, and getPageInfo receives that
        // string.
        pageInfo = getPageInfo(jsonObject.optString("msgs"), Msg.class);

    }

    public PageInfo<Msg> getPageInfo() {
        return pageInfo;
    }


    /**
     * One message entry. parseJson does not read cluster_name or tm, so they change only through
     * their setters.
     */
    public static class Msg extends JsonDataBean {
        // 申请状态(0 申请中, 1 已同意, 2 已拒绝)
        public static final int PENDING = 0;
        public static final int AGREED = 1;
        public static final int REFUSED = 2;
        // 消息种类: 1 申请通知, 2 验证通知
        public static final int ADD = 1;
        public static final int AUTH = 2;

        private int id;
        private String but_text;
        private String cluster_name;
        private String msg;
        private int type;
        private String note;
        /**
         * type and state use the two constant groups above. ADD and AGREED are both 1, so the
         * field decides which group a value belongs to.
         */
        private int state;
        private int src;
        private String tm;

        @Override
        public void parseJson(String json) {
            JSONObject jsonObject = getJsonObject(json);
            but_text = jsonObject.optString("but_text");
            // optInt turns a missing numeric key into 0, which for state equals PENDING; a missing
            // text key becomes an empty string.
            id = jsonObject.optInt("id");
            src = jsonObject.optInt("src");
            msg = jsonObject.optString("msg");
            note = jsonObject.optString("note");
            type = jsonObject.optInt("type");
            state = jsonObject.optInt("state");
        }

        public int getId() {
            return id;
        }


        public String getBut_text() {
            return but_text;
        }

        public String getCluster_name() {
            return cluster_name;
        }

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public String getNote() {
            return note;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setBut_text(String but_text) {
            this.but_text = but_text;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setCluster_name(String cluster_name) {
            this.cluster_name = cluster_name;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public String getTm() {
            return tm;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }
    }
}
