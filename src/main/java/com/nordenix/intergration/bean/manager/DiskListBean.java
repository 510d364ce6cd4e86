/*
 * Turns the list array of a reply into DiskBean entries, each carrying a disk id, a name, a
 * super-disk flag, capacity text and an area count.
 */
package com.nordenix.intergration.bean.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class DiskListBean extends JsonDataBean{

    private List<DiskBean> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject root = getJsonObject(jsonStr);
        JSONArray listJson = getJsonArray(root.optString("list"));
        list = getBaseDataList(listJson, DiskBean.class);
    }

    public List<DiskBean> getList() {
        return list;
    }

    /**
     * Static nested, so entries can exist without a DiskListBean holding them.
     */
    public static class DiskBean extends JsonDataBean {
        private String id;
        private String name;
        private boolean isSuperDisk;
        private String cap;
        private int area_num;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            id = json.optString("id");
            name = json.optString("name");
            // optBoolean gives true only for a JSON true or the string "true" in any case; 1, a
            // missing key or other text give false.
            isSuperDisk = json.optBoolean("isSuperDisk");
            // cap is kept as text, so units or formatting in the reply pass through unchanged.
            cap = json.optString("cap");
            area_num = json.optInt("area_num");
        }

        public boolean isSuperDisk() {
            return isSuperDisk;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCap() {
            return cap;
        }

        public int getArea_num() {
            return area_num;
        }
    }
}
