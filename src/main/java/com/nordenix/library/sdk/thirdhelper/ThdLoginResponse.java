/*
 * Holds the fields of a login reply parsed from JSON by ThirdHelper.handleResponse; missing keys
 * become empty strings because optString is used.
 */
package com.nordenix.library.sdk.thirdhelper;

import org.json.JSONObject;

public class ThdLoginResponse extends ThdResponse {
    private String auth = "";
    private String appuid = "";
    private String token = "";
    private String transaction = "";

    @Override
    public void parseParameters(JSONObject json) {
        // Calling the base parse first keeps any parsing done in ThdResponse in effect for this
        // subclass.
        super.parseParameters(json);
        auth = json.optString("auth");
        appuid = json.optString("appuid");
        transaction = json.optString("transaction");
        token = json.optString("token");
    }


    public String getAuth() {
        return auth;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getToken() {
        return token;
    }

    public String getTransaction() {
        return transaction;
    }

    @Override
    public String toString() {
        // Fields are joined with spaces inside braces; the result is not JSON, since keys and
        // values are unquoted.
        return  "{auth:" + auth + " "
                + "appuid:" + appuid + " "
                + "token:" + token + " "
                + "transaction:" + transaction + "}";
    }
}
