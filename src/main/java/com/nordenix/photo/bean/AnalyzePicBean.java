/*
 * Parses a list of analysed pictures, each with an id, a storage path, a local path and an exist
 * flag. parseJson swaps in a fresh list on each call.
 */
package com.nordenix.photo.bean;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class AnalyzePicBean extends JsonDataBean {

    private ArrayList<AnalyzePicResponseBean> list = new ArrayList<>();

    public ArrayList<AnalyzePicResponseBean> getList() {
        return list;
    }

    public void setList(ArrayList<AnalyzePicResponseBean> list) {
        this.list = list;
    }

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        // The parsed list is built locally and then assigned, replacing any list set earlier
        // through setList.
        ArrayList<AnalyzePicResponseBean> list = (ArrayList<AnalyzePicResponseBean>) getBaseDataList(jsonObject.optJSONArray("list"), AnalyzePicResponseBean.class);
        this.list = list;
    }

    /**
     * One analysed picture; its fields are public and filled straight from the JSON keys of the
     * same name, with exist read as an int that is 0 when the key is missing.
     */
    public static class AnalyzePicResponseBean extends JsonDataBean {
        public long id;
        public String storage_path;
        public String local_path;
        /**
         * 是否存在 0or1
         */
        public int exist;


        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            id = jsonObject.optLong("id");
            storage_path = jsonObject.optString("storage_path");
            local_path = jsonObject.optString("local_path");
            exist = jsonObject.optInt("exist");
        }
    }
}
