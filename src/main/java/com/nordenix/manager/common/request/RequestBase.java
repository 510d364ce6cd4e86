/*
 * Reads a request passed as a JSON string in an Intent's YReqJSon extra, keeps the parsed object
 * for subclasses, and pulls out the packagename and classname it names.
 */
package com.nordenix.manager.common.request;

import android.content.Intent;
import android.text.TextUtils;

import com.nordenix.library.log.MMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase {

    protected String className = "";
    protected String packageName = "";
    JSONObject requestJson;

    public RequestBase() {
    }

    protected void readIntent(Intent mainActivityIntent) {
        this.requestJson = parseJson(mainActivityIntent.getStringExtra("YReqJSon"));
        this.packageName = this.requestJson.optString("packagename");
        this.className = this.requestJson.optString("classname");
    }

    public JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            MMLog.printThrowable(e);
        }
        // A missing extra, an empty string and malformed JSON (logged above) all end here, so
        // callers never get null and every optString read on the result yields an empty string.
        if (jsonObject == null) {
            return new JSONObject();
        }
        return jsonObject;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getClassName() {
        return this.className;
    }
}
