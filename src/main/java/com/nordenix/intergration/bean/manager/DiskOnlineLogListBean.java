/*
 * Reads the list array of a reply into DiskOnlineLog entries, each pairing a date string with an
 * online time string.
 */
package com.nordenix.intergration.bean.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class DiskOnlineLogListBean extends JsonDataBean {

    private List<DiskOnlineLog> list;

    @Override
    public void parseJson(String jsonStr) {
        // Same sequence as the other list beans: parse the object, re-parse the list member as an
        // array, then build one element bean per entry.
        JSONObject root = this.getJsonObject(jsonStr);
        JSONArray listJson = this.getJsonArray(root.optString("list"));
        list = this.getBaseDataList(listJson, DiskOnlineLog.class);
    }

    public List<DiskOnlineLog> getList() {
        return list;
    }

    public static class DiskOnlineLog extends JsonDataBean {
        private String date;
        private String online_tm;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            // Both values stay as text with no date or duration parsing; missing keys give empty
            // strings.
            date = json.optString("date");
            online_tm = json.optString("online_tm");
        }

        public String getDate() {
            return date;
        }

        public String getOnline_tm() {
            return online_tm;
        }
    }
}
