/*
 * Reads a page of code records from the "codes" entry of a response. The base class getPageInfo
 * builds the page from that text, and CodeRecord.parseJson fills each item with an id and a
 * cluster summary.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class ActiveCodeList extends JsonDataBean {


    private PageInfo<CodeRecord> pageInfo;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);
        String codes = object.optString("codes");
        pageInfo = getPageInfo(codes, CodeRecord.class);
    }

    public PageInfo<CodeRecord> getPageInfo() {
        return pageInfo;
    }

    /**
     * One record in the page; it is static nested, so it needs no enclosing ActiveCodeList, and it
     * is Serializable.
     */
    public static class CodeRecord extends JsonDataBean implements Serializable {


        private int id;
        private ClusterSimpleInfo clusterSimpleInfo;

        public CodeRecord() {
        }

        /**
         * Builds a record directly without JSON; a later parseJson call would overwrite both
         * fields.
         */
        public CodeRecord(int id, ClusterSimpleInfo clusterSimpleInfo) {
            this.id = id;
            this.clusterSimpleInfo = clusterSimpleInfo;
        }

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            // id is 0 when the key is absent.
            this.id = object.optInt("id");
            // ClusterSimpleInfo gets the whole record text, not a nested key, so its fields are
            // read from the same level as "id".
            this.clusterSimpleInfo = new ClusterSimpleInfo();
            this.clusterSimpleInfo.parseJson(json);
        }

        public int getId() {
            return id;
        }

        public ClusterSimpleInfo getClusterSimpleInfo() {
            return clusterSimpleInfo;
        }
    }
}
