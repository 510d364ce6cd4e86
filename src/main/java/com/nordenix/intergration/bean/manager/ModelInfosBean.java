/*
 * Parses a "models" array into ModelBean items, each with brand, model, sn and name strings. These
 * are read with optString, so a missing key becomes an empty string. The outer parseJson delegates
 * each array element to the nested class through the inherited list helper. getList returns null
 * until parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class ModelInfosBean extends JsonDataBean {
    private List<ModelBean> list;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        list = getBaseDataList(getJsonArray(jsonObject.optString("models")), ModelBean.class);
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
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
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

        /**
         * Prints name before sn, which differs from the field order, and wraps every value in
         * single quotes. For example, brand X, model Y, name Z and sn 1 give ModelBean{brand='X',
         * model='Y', name='Z', sn='1'}.
         */
        @Override
        public String toString() {
            return "ModelBean{" +
                    "brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", name='" + name + '\'' +
                    ", sn='" + sn + '\'' +
                    '}';
        }
    }
}
