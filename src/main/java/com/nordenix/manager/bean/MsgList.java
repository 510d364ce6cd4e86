/*
 * Parses a paged list of messages: the "msgs" value is handed as a string to JsonDataBean's
 * getPageInfo with Msg.class, which gives a PageInfo of Msg entries. Each Msg is one event with a
 * type (ADD or AUTH), a handling state (PENDING, AGREED or REFUSED), button text, a body, a note
 * and a source code. Setters allow any field to be changed after parsing without re-reading JSON.
 */
package com.nordenix.manager.bean;

import com.nordenix.PageInfo;
import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class MsgList extends JsonDataBean {

    private PageInfo<Msg> pageInfo;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        String msgsStr = jsonObject.optString("msgs");
        pageInfo = this.getPageInfo(msgsStr, Msg.class);
    }

    public PageInfo<Msg> getPageInfo() {
        return this.pageInfo;
    }


    public static class Msg extends JsonDataBean {
        /**
         * These are values for the type field. They overlap with the state constants (ADD and
         * AGREED are both 1), so compare type only with ADD or AUTH and state only with the state
         * constants.
         */
        public static final int ADD = 1;
        public static final int AUTH = 2;


        /**
         * A missing state key parses to 0, which reads as PENDING.
         */
        public static final int PENDING = 0;

        /**
         * 已同意
         */
        public static final int AGREED = 1;

        //已拒绝
        public static final int REFUSED = 2;
        //集群名称：
        private String cluster_name;
        //事件ID
        private int id;
        //事件所属类型
        private int type;
        // 消息状态 ， 0=处理中，1=已同意，2=已拒绝
        private int state;
        //按钮文字
        private String but_text;
        //消息正文
        private String msg;
        //额外携带一些有用的id和code
        private String note;
        private int src;
        /**
         * tm is only ever set through setTm, because parseJson does not read it.
         */
        private String tm;

        /**
         * parseJson fills every field except cluster_name and tm, which stay null until their
         * setters are called. Missing numeric keys become 0 and missing strings become empty.
         */
        @Override
        public void parseJson(String s) {
            JSONObject jsonObject = getJsonObject(s);
            but_text = jsonObject.optString("but_text");
            id = jsonObject.optInt("id");
            src = jsonObject.optInt("src");
            msg= jsonObject.optString("msg");
            note= jsonObject.optString("note");
            type = jsonObject.optInt("type");
            state= jsonObject.optInt("state");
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
