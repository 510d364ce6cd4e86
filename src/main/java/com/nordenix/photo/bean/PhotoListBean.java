/*
 * Parses a photo listing response into a total count and an array of photo ids. The ids are read
 * with optLong, so a non-numeric entry becomes 0. The public date-section and kid-album lists are
 * not filled by parseJson. getPageInfo builds a new, empty PageInfo for PhotoBean on every call.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListBean extends JsonDataBean {

    public List<DateSectionBean> dateSectionBeanList;

    public List<KidAlbumSectionBean> kidAlbumSectionBeenList;

    private int total;
    private Long[] photo_ids;

    @Override
    public void parseJson(String json) {
        JSONObject j = getJsonObject(json);
        total = j.optInt("total");
        JSONArray jsonArray = j.optJSONArray("photo_ids");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // The array is sized to the JSON array, so ids keep the server's order one-to-one.
        photo_ids = new Long[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            photo_ids[i] = jsonArray.optLong(i);
        }
    }

    public int getTotal() {
        return total;
    }

    public Long[] getPhoto_ids() {
        return photo_ids;
    }

    public PageInfo getPageInfo() {
        return new PageInfo(PhotoBean.class);
    }

}
