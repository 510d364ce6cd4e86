/*
 * Parses the list array of a reply into WeChatAlbumBean entries, each holding a numeric tag id and
 * a tag name.
 */
package com.nordenix.intergration.bean.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nordenix.JsonDataBean;

public class GetAlbumByWUserBean extends JsonDataBean {

    private List<WeChatAlbumBean> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject root = this.getJsonObject(jsonStr);
        // The list member is read as text and re-parsed into an array before each element becomes
        // its own bean.
        JSONArray listJson = this.getJsonArray(root.optString("list"));
        list = this.getBaseDataList(listJson, WeChatAlbumBean.class);
    }

    public List<WeChatAlbumBean> getList() {
        return list;
    }

    /**
     * Static nested, so entries do not hold a reference to the list bean that parsed them.
     */
    public static class WeChatAlbumBean extends JsonDataBean {
        private long tag_id;
        private String tag_name;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject json = getJsonObject(jsonStr);
            // The id is read with optLong, so values beyond the int range are
            // kept exactly.
            tag_id = json.optLong("tag_id");
            // A missing tag_name gives an empty string, and a missing tag_id gives 0.
            tag_name = json.optString("tag_name");
        }

        public long getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
