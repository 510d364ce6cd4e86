/*
 * Holds the outcome of one HTTP request: status, code, messages, and the raw and parsed response
 * body. parseJson reads the common envelope fields from a JSON response string and updates the
 * shared server time unless the result came from the cache. It then either hands the "res" field
 * to a bean supplied by the request's UrlParam or keeps the whole JSON object. The id and the
 * cache flag steer parseJson, so they should be set before it runs.
 */
package com.nordenix.library.http;

import android.text.TextUtils;

import com.nordenix.library.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpResult extends BaseBean {
    /**
     * Identifies the request and supplies the bean that parses the "res" payload; when it is null
     * the whole JSON is kept instead.
     */
    private UrlParam id = null;
    boolean isCache = false;// 从缓存获得
    private String status = null;

    private int code;// 错误码或其他整数
    private boolean isNetError = false;

    private String msg = null;// 错误原因或描述
    private String detail = null;// 错误原因或描述
    private BaseBean baseBean = null;
    private JSONObject json = null;
    /**
     * Raw response text from the last parseJson, and the empty string until then.
     */
    private String resultStr = "";
    private String resStr = "";
    private Object data = null;
    private String cacheKey = null;
    private String unreadStr = null;

    public BaseHttpResult() {

    }

    public BaseHttpResult(UrlParam id) {
        this.id = id;
    }

    public void setOk() {
        status = "ok";
    }

    public boolean isOk() {
        // Status counts as ok only when it is exactly "ok"; null, "error" or any other value is
        // not ok.
        if (TextUtils.isEmpty(status)) return false;
        return "ok".equals(this.status);
    }

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setError() {
        status = "error";
    }

    public boolean isNetError() {
        return isNetError;
    }

    public void setIsNetError(boolean flag) {
        isNetError = flag;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public UrlParam getId() {
        return id;
    }

    public void setId(UrlParam id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(BaseBean baseBean) {
        this.baseBean = baseBean;
    }

    public String getDetail() {
        return detail;
    }

    public String getUnreadStr() {
        return unreadStr;
    }

    public String getResultStr() {
        return resultStr;
    }

    public JSONObject getResultJson() {
        // Returns null, after printing the trace, when resultStr is not a JSON object, for example
        // the initial empty string.
        JSONObject json = null;
        try {
            json = new JSONObject(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public JSONObject getJson() {
        // Never returns null: an empty object is returned when parseJson handed the body to a bean
        // or has not run.
        return json == null ? new JSONObject() : json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public void parseJson(String result) {
        resultStr = result;
        JSONObject json = getJsonObject(result);
        // The opt getters return defaults for missing keys, 0 or the empty string, so a response
        // without "tm" passes 0 to ServerTime.
        long serverTime = json.optLong("tm", 0);
        status = json.optString("status");
        code = json.optInt("code");
        msg = json.optString("msg");
        detail = json.optString("detail");
        resStr = json.optString("res");
        unreadStr = json.optString("unread");

        if (!isCache()) {
            ServerTime.setServerTime(serverTime);
        }
        baseBean = null;
        if (id != null) {
            baseBean = id.getBaseBeanInstance();
        }

        // A body of {"res":null} gives resStr "null", so the JSON is kept, and a missing "res" key
        // is caught by has(). On the bean path this.json keeps whatever an earlier call stored.
        if (baseBean == null || resStr == null || !json.has("res") || resStr.equals("null")) {
            this.json = json;
        } else {
            baseBean.parseJson(resStr);
        }

    }

}
