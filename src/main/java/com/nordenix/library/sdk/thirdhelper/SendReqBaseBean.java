/*
 * Builds the JSON request object that YStorageAPI.sendReq serializes into the YReqJSon extra. Each
 * setter writes one key into the same object, replacing any earlier value for that key.
 */
package com.nordenix.library.sdk.thirdhelper;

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

    public void setAppId(String value) throws JSONException {
        // Null is stored as an empty string, so the key is always present in the sent JSON; every
        // setter below follows the same rule.
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("appid", value);
    }

    public void setDevId(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("devid", value);
    }

    public void setPackageName(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("packagename", value);
    }

    public void setClassName(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("classname", value);
    }

    /**
     * Protected, so only subclasses or same-package code set the type that sendReq uses to choose
     * the activity to open.
     */
    protected void setReqType(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("reqType", value);
    }

    /**
     * optString gives an empty string when no type was set, which sendReq treats like an unknown
     * type.
     */
    public String getReqType() {
        return sendReqJSonObj.optString("reqType");
    }

    public void setTransaction(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("transaction", value);
    }

    public void setTDBCId(String value) throws JSONException {
        if (value == null) {
            value = "";
        }
        sendReqJSonObj.put("tdbcid", value);
    }
}
