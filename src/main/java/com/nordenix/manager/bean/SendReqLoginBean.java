/*
 * Request builder whose reqType is fixed to "ReqLogin" at construction.
 */
package com.nordenix.manager.bean;

import com.nordenix.library.sdk.thirdhelper.SendReqBaseBean;

import org.json.JSONException;

public class SendReqLoginBean extends SendReqBaseBean {
    public SendReqLoginBean() throws JSONException {
        super();
        setReqType("ReqLogin");
    }
}
