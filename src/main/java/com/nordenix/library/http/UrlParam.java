/*
 * Holds a url template and an optional BaseBean subclass used to turn a response into a bean.
 * getUrl with a map fills {name} placeholders from the map's entries. getBaseBeanInstance creates
 * a fresh bean through the class's no-argument constructor, and getReqName returns the last path
 * segment of the url.
 */
package com.nordenix.library.http;

import com.nordenix.library.bean.BaseBean;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UrlParam {

    private String url = null;
    private Class<? extends BaseBean> dataObjClass = null;

    public UrlParam(String url) {
        this.url = url;

    }

    /**
     * @param url         url
     * @param dataObjJson 后台返回的数据转换成javabeen所用的参考Class
     */
    public UrlParam(String url, Class<? extends BaseBean> dataObjJson) {
        this.url = url;
        this.dataObjClass = dataObjJson;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 获取当前的Class实例
     */
    public BaseBean getBaseBeanInstance() {
        BaseBean dataObj = null;
        try {
            // Returns null when no class was given or when reflection fails; failures are only
            // printed.
            dataObj = this.dataObjClass != null ? this.dataObjClass.newInstance() : null;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dataObj;
    }

    /**
     * Example: template api/{id}/info with id=7 gives api/7/info. Placeholders with no map entry
     * stay as written, and a null map returns the template unchanged.
     */
    public String getUrl(Map<String, Object> urlParam) {
        String url = this.url;
        if (urlParam != null) {
            Set<Map.Entry<String, Object>> allEntrys = urlParam.entrySet();

            for (Entry<String, Object> entry : allEntrys) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // The key and the value are both used as literal text, so special characters in
                // either do not change the result.
                url = url.replace("{" + key.toString() + "}", value.toString());
            }

        }
        return url;
    }

    public String getReqName() {
        String url = getUrl();
        String[] urls = url.split("/");

        // Example: api/user/login gives login. A url ending in / gives the segment before the
        // slash, because split drops trailing empty strings.
        return urls.length > 0 ? urls[urls.length - 1] : "";
    }
}
