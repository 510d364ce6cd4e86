/*
 * Holds the list of area codes from a JSON reply whose data field carries an array. Each element
 * is parsed into a nested AreaCodeBean with country name, pinyin, phone code and country code
 * strings.
 */
package com.nordenix.intergration.bean.common;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaCodeListBean extends JsonDataBean {

    private List<AreaCodeBean> data;

    @Override
    public void parseJson(String jsonStr) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        // optString turns the data field into text, and an absent field yields an empty string,
        // which is then passed to getJsonArray.
        JSONArray jsonArray = getJsonArray(jsonObject.optString("data"));
        // getBaseDataList builds one AreaCodeBean per array element; data stays null until
        // parseJson runs.
        data = getBaseDataList(jsonArray, AreaCodeBean.class);
    }

    public List<AreaCodeBean> getData() {
        return data;
    }

    public static class AreaCodeBean extends JsonDataBean {
        /**
         * These empty defaults last only until parseJson, which overwrites every field; optString
         * also gives an empty string for a missing key.
         */
        private String countryName = "";
        private String countryPinyin = "";
        private String phoneCode = "";
        private String countryCode = "";

        @Override
        public void parseJson(String jsonStr) {
            JSONObject jsonObject = getJsonObject(jsonStr);
            countryName = jsonObject.optString("countryName");
            countryPinyin = jsonObject.optString("countryPinyin");
            phoneCode = jsonObject.optString("phoneCode");
            countryCode = jsonObject.optString("countryCode");
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getCountryPinyin() {
            return countryPinyin;
        }

        public String getCountryName() {
            return countryName;
        }
    }
}
