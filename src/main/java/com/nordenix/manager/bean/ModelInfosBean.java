/*
 * Parses the "models" array of a reply into ModelBean entries through JsonDataBean's list helper. Each
 * ModelBean reads brand, model, serial number and name from its own JSON object with optString, so
 * absent keys come back as empty strings rather than null.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelInfosBean extends JsonDataBean {

    private List<ModelBean> list;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        JSONArray jsonArray = getJsonArray(jsonObject.optString("models"));
        // The cast to List<ModelBean> is unchecked, so the element type depends on the class
        // passed to the helper.
        list = getBaseDataList(jsonArray, ModelBean.class);
    }

    public List<ModelBean> getList() {
        return list;
    }

    public static class ModelBean extends JsonDataBean {
        private String brand;
        private String model;
        private String sn;
        private String name;

        @Override
        public void parseJson(String s) {
            JSONObject jsonObject = getJsonObject(s);
            brand = jsonObject.optString("brand");
            model = jsonObject.optString("model");
            sn = jsonObject.optString("sn");
            name = jsonObject.optString("name");
        }

        public String getName() {
            return name;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getSn() {
            return sn;
        }
    }
}
