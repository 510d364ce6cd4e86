/*
 * Request builder whose reqType is fixed to "ReqAccess" when it is constructed.
 */
package com.nordenix.manager.bean;

import com.nordenix.library.sdk.thirdhelper.SendReqBaseBean;

import org.json.JSONException;

public class SendReqAccessBean extends SendReqBaseBean {
    public SendReqAccessBean() throws JSONException {
        setReqType("ReqAccess");
    }
}
