/*
 * Holds fourteen display strings read from JSON: three numbered contents, titles and tips, two
 * sizes, a cache tip and two URLs. One parseJson call fills every field, and each defaults to an
 * empty string when its key is missing. The getters return the parsed strings unchanged, and none
 * of them is meaningful before parseJson runs.
 */
package com.nordenix.common.bean.config;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

public class SuperDiskConfig extends JsonDataBean {

    private String content1;
    private String content2;
    private String content3;
    private String size1;
    private String size2;
    private String title1;
    private String title2;
    private String title3;
    private String tips1;
    private String tips2;
    private String tips3;
    private String cacheTips;
    private String super_disk_rule_url;
    private String disk_requirement_url;


    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        content1 = jsonObject.optString("content1");
        content2 = jsonObject.optString("content2");
        content3 = jsonObject.optString("content3");
        // Only two size values exist, while contents, titles and tips each have three, so code
        // that indexes by position must allow for the shorter set.
        size1 = jsonObject.optString("size1");
        size2 = jsonObject.optString("size2");
        title1 = jsonObject.optString("title1");
        title2 = jsonObject.optString("title2");
        title3 = jsonObject.optString("title3");
        tips1 = jsonObject.optString("tips1");
        tips2 = jsonObject.optString("tips2");
        tips3 = jsonObject.optString("tips3");
        disk_requirement_url = jsonObject.optString("disk_requirement_url");
        super_disk_rule_url = jsonObject.optString("super_disk_rule_url");
        // cacheTips is the only camelCase key here, and the JSON must use that exact spelling.
        cacheTips = jsonObject.optString("cacheTips");
    }

    public String getCacheTips() {
        return cacheTips;
    }

    public String getTips1() {
        return tips1;
    }

    public String getTips2() {
        return tips2;
    }

    public String getTips3() {
        return tips3;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }

    /**
     * Returned as the raw string; no numeric conversion happens here.
     */
    public String getSize1() {
        return size1;
    }

    public String getSize2() {
        return size2;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getDisk_requirement_url() {
        return disk_requirement_url;
    }

    public String getSuper_disk_rule_url() {
        return super_disk_rule_url;
    }
}
