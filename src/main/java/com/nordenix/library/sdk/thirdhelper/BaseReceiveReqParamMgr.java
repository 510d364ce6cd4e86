/*
 * Reads a target package name and class name from an incoming Intent and keeps them for the two
 * getters. They come either as two plain string extras or from a JSON string in the YReqJSon
 * extra. The JSON path also keeps the whole parsed object in jsonParams.
 */
package com.nordenix.library.sdk.thirdhelper;

import android.content.Intent;
import android.text.TextUtils;

import com.nordenix.library.log.MMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReceiveReqParamMgr {

    protected String cName = "";
    protected String pName = "";

    JSONObject jsonParams;

    protected void getPackClsParamsByIntent(Intent intent) {
        // getStringExtra returns null for a missing extra, so after this path pName and cName can
        // be null even though they start as empty strings.
        pName = intent.getStringExtra("packagename");
        cName = intent.getStringExtra("classname");
    }

    protected void getPackClsParamsByJSonIntent(Intent intent) {
        jsonParams = getJsonObject(intent.getStringExtra("YReqJSon"));
        pName = jsonParams.optString("packagename");
        cName = jsonParams.optString("classname");
    }

    /**
     * Never returns null: null, empty or malformed input all give an empty object, so optString in
     * the caller yields empty strings; parse errors are logged, not thrown.
     */
    public  JSONObject getJsonObject(String string) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(string)) {
                jsonObject = new JSONObject(string);
            }
        } catch (JSONException e) {
            MMLog.printThrowable(e);
        }
        return jsonObject;
    }

    public String getpName() {
        return pName;
    }

    public String getcName() {
        return cName;
    }
}
