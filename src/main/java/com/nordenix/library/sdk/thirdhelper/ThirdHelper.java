/*
 * Static entry points that send login or access requests through YStorageAPI, and that turn a
 * returned JSON string into a ThdLoginResponse handed to the caller's IProcessIntent. Each request
 * builds a fresh YStorageAPI, so no state is kept between calls.
 */
package com.nordenix.library.sdk.thirdhelper;

import android.content.Context;
import android.text.TextUtils;

import com.nordenix.manager.bean.SendReqAccessBean;
import com.nordenix.manager.bean.SendReqLoginBean;

import org.json.JSONObject;

public class ThirdHelper {

    public static void requestLogin(Context context, String mAppId, String devId, String pkgName, String clsName, String transaction, String tdbcId) {
        YStorageAPI ysApi = new YStorageAPI(context, mAppId, devId, pkgName, clsName, transaction, tdbcId);
        // Any exception is only printed, including a JSONException from filling the bean or a
        // failure to start the activity, so the caller gets no signal that the request failed.
        try {
            ysApi.sendReq(new SendReqLoginBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestAccess(Context context,String mAppId, String devId, String pkgName, String clsName, String transaction, String tdbcId){
        YStorageAPI ysApi = new YStorageAPI(context, mAppId, devId, pkgName, clsName, transaction, tdbcId);
        try {
            ysApi.sendReq(new SendReqAccessBean());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void handleResponse(Context context, String json,  IProcessIntent intent) {
        if (!TextUtils.isEmpty(json)) {
            try{
                JSONObject jsonObject = new JSONObject(json);
                // Every reply is parsed as a login response, whichever request produced it; an
                // empty json string or a parse failure dispatches nothing.
                ThdLoginResponse requestLoginBean = new ThdLoginResponse();
                requestLoginBean.parseParameters(jsonObject);
                if (intent != null) {
                    intent.dispatchThdResponse(requestLoginBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
