/*
 * Parses the "list" array of a JSON response into GoodsBean entries with the inherited list
 * helper. The class also implements Serializable.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GoodsListBean extends JsonDataBean implements Serializable {
    /**
     * Package-private, unlike the private list fields of the sibling beans; null until parseJson
     * runs.
     */
    List<GoodsBean> goodsBeanList;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        goodsBeanList = getBaseDataList(getJsonArray(jsonObject.optString("list")), GoodsBean.class);
    }

    public List<GoodsBean> getGoodsBeanList() {
        return goodsBeanList;
    }
}
