/*
 * Builds the JSON parameters of a request: each setter writes one fixed key into a single
 * JSONObject made in the constructor, and callers read the result through getParams. Every setter
 * stores "" in place of null, so a key that has been set always holds a string.
 */
package com.nordenix.intergration.bean.manager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    /**
     * getParams returns this same object, so setters called after it was read still change what
     * the caller holds.
     */
    private JSONObject params;

    public BaseRequest() {
        params = new JSONObject();
    }

    public JSONObject getParams() {
        return params;
    }

    public void setAppId(String appId) throws JSONException {
        appId = appId == null ? "" : appId;
        params.put("appid", appId);
    }

    public void setDevId(String devId) throws JSONException {
        devId = devId == null ? "" : devId;
        params.put("devid", devId);
    }

    public void setPackageName(String packageName) throws JSONException {
        packageName = packageName == null ? "" : packageName;
        params.put("packagename", packageName);
    }

    public void setClassName(String className) throws JSONException {
        className = className == null ? "" : className;
        params.put("classname", className);
    }

    /**
     * Protected so that subclasses such as LoginRequest choose the request type; a second call
     * overwrites the "reqType" key.
     */
    protected void setReqType(String reqType) throws JSONException {
        reqType = reqType == null ? "" : reqType;
        params.put("reqType", reqType);
    }

    public String getReqType() {
        // optString yields "" when no type was ever set.
        return params.optString("reqType");
    }

    public void setTransaction(String transaction) throws JSONException {
        transaction = transaction == null ? "" : transaction;
        params.put("transaction", transaction);
    }

    public void setTdbcId(String tdbcId) throws JSONException {
        tdbcId = tdbcId == null ? "" : tdbcId;
        params.put("tdbcid", tdbcId);
    }
}
