/*
 * Adds the app-authorization fields to the request that RequestBase parses. readIntent2 first
 * parses the YReqJSon extra, then copies appid, devid, transaction and tdbcid out of it, so it
 * must run before any getter; each field stays an empty string when its key is absent.
 */
package com.nordenix.manager.common.request;

import android.content.Intent;

public class AppRequest extends RequestBase {
    private String tdbcId = "";
    private String transaction = "";
    private String devId = "";
    private String appId = "";

    public void readIntent2(Intent mainActivityIntent) {
        readIntent(mainActivityIntent);
        this.appId = this.requestJson.optString("appid");
        this.devId = this.requestJson.optString("devid");
        this.transaction = this.requestJson.optString("transaction");
        this.tdbcId = this.requestJson.optString("tdbcid");
    }

    public String getAppId() {
        return appId;
    }

    public String getDevId() {
        return devId;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getTdbcId() {
        return tdbcId;
    }
}
