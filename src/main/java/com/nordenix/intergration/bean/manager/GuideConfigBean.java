/*
 * Parses a "guides" array into GuideBean items, each holding a title and a url. The outer
 * parseJson hands the array to the inherited list helper together with GuideBean.class. Each item
 * then reads its own two keys, getting empty strings when they are absent. getGuideBeanList
 * returns null until parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.List;

import org.json.JSONObject;

public class GuideConfigBean extends JsonDataBean {
    private List<GuideBean> guideBeanList;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        guideBeanList = getBaseDataList(getJsonArray(jsonObject.optString("guides")), GuideBean.class);
    }

    public List<GuideBean> getGuideBeanList() {
        return guideBeanList;
    }

    public static class GuideBean extends JsonDataBean {

        private String title;
        private String url;
        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject=getJsonObject(jsonString);
            title=jsonObject.optString("title");
            url=jsonObject.optString("url");
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
