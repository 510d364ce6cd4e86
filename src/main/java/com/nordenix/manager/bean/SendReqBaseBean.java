/*
 * Builds an outgoing request as one JSONObject, with one key per setter: appid, devid,
 * packagename, classname, reqType, transaction and tdbcid. Every setter turns null into an empty
 * string before putting it, so the key is present once set, and a later call overwrites the
 * earlier value. Subclasses fix reqType in their constructor through the protected setReqType.
 * getSendReqJSonObj returns the field itself, so changes made through it change this request.
 */
package com.nordenix.manager.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReqBaseBean {
    private JSONObject sendReqJSonObj;

    public SendReqBaseBean() {
        sendReqJSonObj = new JSONObject();
    }

    public JSONObject getSendReqJSonObj() {
        return sendReqJSonObj;
    }

    public void setAppId(String appid) throws JSONException {
        if (appid == null)
            appid = "";
        sendReqJSonObj.put("appid", appid);
    }

    public void setDevId(String devId) throws JSONException {
        if (devId == null)
            devId = "";
        sendReqJSonObj.put("devid", devId);
    }

    public void setPackageName(String pkgName) throws JSONException {
        if (pkgName == null)
            pkgName = "";
        sendReqJSonObj.put("packagename", pkgName);
    }

    public void setClassName(String clsName) throws JSONException {
        if (clsName == null)
            clsName = "";
        sendReqJSonObj.put("classname", clsName);
    }

    protected void setReqType(String reqType) throws JSONException {
        if (reqType == null)
            reqType = "";
        sendReqJSonObj.put("reqType", reqType);
    }

    public String getReqType() {
        // optString returns an empty string if reqType was never set.
        return sendReqJSonObj.optString("reqType");
    }

    public void setTransaction(String transaction) throws JSONException {
        if (transaction == null)
            transaction = "";
        sendReqJSonObj.put("transaction", transaction);
    }

    public void setTDBCId(String tdbCId) throws JSONException {
        if (tdbCId == null)
            tdbCId = "";
        sendReqJSonObj.put("tdbcid", tdbCId);
    }
}
