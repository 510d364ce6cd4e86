/*
 * Parses two experience entries from JSON, each a nested bean built from the text stored under its
 * own key. Every parseJson call creates fresh ExperienceBean instances, so earlier results are
 * replaced, not merged.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class StudyConfig extends JsonDataBean {

    private ExperienceBean experience1;
    private ExperienceBean experience2;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        experience1 = new ExperienceBean();
        // optString returns the nested object's JSON text, which the child bean then parses
        // itself; note that the first entry's key is experience, with no 1.
        experience1.parseJson(jsonObject.optString("experience"));
        experience2 = new ExperienceBean();
        experience2.parseJson(jsonObject.optString("experience2"));
    }

    public ExperienceBean getExperience1() {
        return experience1;
    }

    public ExperienceBean getExperience2() {
        return experience2;
    }

    public static class ExperienceBean extends JsonDataBean {
        private String isShow;
        private String title;
        private String userStudy;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            isShow = jsonObject.optString("is_show");
            title = jsonObject.optString("title");
            userStudy = jsonObject.optString("user_study");
        }

        /**
         * @return 是否需要展示
         */
        public boolean getIsShow() {
            // True only for the string "1"; a numeric 1 in the JSON also qualifies, because
            // optString turns it into "1".
            return "1".equals(isShow);
        }

        public String getTitle() {
            return title;
        }

        public String getUserStudy() {
            return userStudy;
        }
    }
}
