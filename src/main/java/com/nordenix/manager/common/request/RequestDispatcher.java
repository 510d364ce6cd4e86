/*
 * Packs a BaseRequest with the app, device, package, transaction and tdbc ids set on this
 * dispatcher, serializes its params into the YReqJSon extra, and starts a screen inside this app
 * chosen by the request type. Setters must be called before dispatch, and unset fields go out as
 * empty strings. The receiving screen reads the extra back through RequestBase.
 */
package com.nordenix.manager.common.request;

import android.content.Context;
import android.os.Bundle;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.manager.BaseRequest;
import com.nordenix.intergration.module.LaunchActivity;
import com.nordenix.manager.ui.auth.AccessRequestManageActivity;
import com.nordenix.manager.ui.auth.LoginRequestManageActivity;

import org.json.JSONException;

public class RequestDispatcher {
    private String appId = "";
    private String devId = "";
    private String packageName = "";
    private String className = "";
    private String transaction = "";
    private String tdbcId = "";
    private String clusterId = "";
    private Context context;

    public RequestDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(BaseRequest request) throws JSONException {
        request.setAppId(appId);
        request.setDevId(devId);
        request.setPackageName(packageName);
        request.setClassName(className);
        request.setTransaction(transaction);
        request.setTdbcId(tdbcId);

        Bundle launchExtra = new Bundle();
        launchExtra.putString("YReqJSon", request.getParams().toString());
        String launchClass;
        launchClass = LaunchActivity.class.getName();
        // The request type picks the screen: ReqLogin opens LoginRequestManageActivity, ReqAccess
        // opens AccessRequestManageActivity, and any other type falls back to LaunchActivity.
        if (request.getReqType().equals("ReqLogin")) {
            launchClass = LoginRequestManageActivity.class.getName();
        } else if (request.getReqType().equals("ReqAccess")) {
            launchClass = AccessRequestManageActivity.class.getName();
        }
        // The target package is this app's own, taken from the application context, while the
        // activity is started from the context given to the constructor.
        ActivityLauncher.start(ChainedApp.getAppContext().getPackageName(), launchClass, launchExtra, context);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setTdbcId(String tdbcId) {
        this.tdbcId = tdbcId;
    }
}
