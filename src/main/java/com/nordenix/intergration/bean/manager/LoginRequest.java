/*
 * Makes a request whose "reqType" is fixed to "ReqLogin" at construction.
 */
package com.nordenix.intergration.bean.manager;

import org.json.JSONException;

public class LoginRequest extends BaseRequest {

    public LoginRequest() throws JSONException {
        super();
        setReqType("ReqLogin");
    }

}
