/*
 * Reads app settings for two features from one response: the "film" object goes to
 * MovieAppInfoBean and the "file" object to FileAppInfoBean, each parsed from its own JSON text.
 * MovieAppInfoBean holds user status flags, per-domain HTML search settings that can be looked up
 * by domain, and two plain string lists. FileAppInfoBean holds a single suffix string. Both nested
 * beans are created on every parse, so their getters return non-null objects once parseJson has
 * run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoBean extends JsonDataBean {
    private MovieAppInfoBean movieAppInfoBean;
    private FileAppInfoBean fileAppInfoBean;

    @Override
    public void parseJson(String json) {
        JSONObject object = getJsonObject(json);

        movieAppInfoBean = new MovieAppInfoBean();
        // An absent "film" or "file" key hands the nested parser an empty string.
        movieAppInfoBean.parseJson(object.optString("film"));
        fileAppInfoBean = new FileAppInfoBean();
        fileAppInfoBean.parseJson(object.optString("file"));
    }

    public MovieAppInfoBean getMovieAppInfoBean() {
        return movieAppInfoBean;
    }

    public FileAppInfoBean getFileAppInfoBean() {
        return fileAppInfoBean;
    }

    public static class MovieAppInfoBean extends JsonDataBean {
        /**
         * Filled by the base list helper; findHtmlSearchCfgByDomain walks it in order.
         */
        private List<HtmlSearchCfg> htmlSearchCfgList;
        private int isvip;
        private int level;
        private String nickname;
        private String yhtxDownSecret;
        private int is_bind;// 1:绑定 0：未绑定

        /**
         * Strings exactly as the array elements give them; empty rather than null after parsing
         * when the key is missing.
         */
        private List<String> searchCfgList;
        private List<String> searchCfgList2;


        public List<String> getSearchCfgList2() {
            return searchCfgList2;
        }

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            // is_bind and isvip are stored as ints and turned into booleans by isBind and isVip,
            // which test for exactly 1.
            is_bind = object.optInt("is_bind");
            nickname = object.optString("nickname");
            isvip = object.optInt("isvip");
            level = object.optInt("level");
            yhtxDownSecret = object.optString("yhtx_down_secret");

            htmlSearchCfgList = getBaseDataList(getJsonArray(object.optString("html_search_cfg")), HtmlSearchCfg.class);

            // optJSONArray returns null when "search_cfg" is missing or not an array, so the null
            // check leaves the list empty instead of throwing.
            JSONArray jsonArray = object.optJSONArray("search_cfg");
            searchCfgList = new ArrayList();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString(i) turns each element into its text, so a number 5 in the array
                    // becomes "5".
                    searchCfgList.add(jsonArray.optString(i));
                }
            }


            // Same handling as search_cfg, kept in a separate list.
            JSONArray jsonArray2 = object.optJSONArray("search_cfg2");
            searchCfgList2 = new ArrayList();
            if (jsonArray2 != null) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    searchCfgList2.add(jsonArray2.optString(i));
                }
            }
        }

        public List<String> getSearchCfgList() {
            return searchCfgList;
        }


        /**
         * 设置是否绑定
         */
        public void setBind(boolean isBind) {
            // Stores the flag in the same 1/0 form that isBind reads, so later isBind calls see
            // the change.
            if (isBind) {
                is_bind = 1;
            } else {
                is_bind = 0;
            }
        }

        /**
         * Linear search that returns the first entry whose domain equals the argument exactly,
         * case included, or null when none matches; with entries for a.com then b.com, passing
         * b.com returns the second.
         */
        public HtmlSearchCfg findHtmlSearchCfgByDomain(String domain) {
            for (HtmlSearchCfg cfg : htmlSearchCfgList) {
                if (cfg.getDomain().equals(domain)) {
                    return cfg;
                }
            }
            return null;
        }


        public String getNickname() {
            return nickname;
        }

        public int getLevel() {
            return level;
        }

        public boolean isVip() {
            // Any value other than 1, including 0 for a missing key, reads as not VIP.
            return isvip == 1;
        }

        public boolean isBind() {
            return is_bind == 1;
        }

        public String getYhtxDownSecret() {
            return yhtxDownSecret;
        }


        /**
         * One search setting for a domain; offset and prefix default to 0 and pattern to an empty
         * string when their keys are absent.
         */
        public static class HtmlSearchCfg extends JsonDataBean {
            private String domain;
            private int offset;
            private String pattern;
            private int prefix;

            @Override
            public void parseJson(String json) {
                JSONObject object = getJsonObject(json);
                domain = object.optString("domain");
                offset = object.optInt("offset");
                pattern = object.optString("pattern");
                prefix = object.optInt("prefix");
            }

            public String getDomain() {
                return domain;
            }

            public int getOffset() {
                return offset;
            }

            public String getPattern() {
                return pattern;
            }

            public int getPrefix() {
                return prefix;
            }
        }
    }


    /**
     * Holds only encrypt_suffix from the "file" object.
     */
    public static class FileAppInfoBean extends JsonDataBean {

        private String encrypt_suffix;

        @Override
        public void parseJson(String json) {
            JSONObject object = getJsonObject(json);
            encrypt_suffix = object.optString("encrypt_suffix");

        }


        public String getEncrypt_suffix() {
            return encrypt_suffix;
        }
    }

}
