/*
 * Wraps the authorization endpoints of ManagerApi as asynchronous requests, and routes an incoming
 * login or access request to a screen. Each request method packs its arguments into parameters and
 * passes them, with the caller's callback, to the inherited requestAsync. The two intent handlers
 * read a JSON string from the current activity's intent extra "YReqJSon". When its reqType is
 * ReqLogin or ReqAccess, they retarget that same intent to another activity and start it, so every
 * extra of the incoming intent travels along.
 */
package com.nordenix.newversion.core.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nordenix.RequestHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.manager.ui.auth.AccessRequestManageActivity;
import com.nordenix.manager.ui.auth.LoginRequestManageActivity;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.param.RequestParamMap;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequestMgr extends RequestHelper{
    @Override
    public void initRequests() {

    }

    /**
     * 鉴权信息查询(通过http方式)
     * @param appId
     * @param callback
     */
    public void getAuthInfo(String appId, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("appid",appId);
        // The third argument is null, so no handler of this class is passed and the reply goes to
        // the caller's callback.
        requestAsync(ManagerApi.AuthInfo,params,null,callback);
    }
    /**
     * 鉴权信息查询(通过服务端自定义id方式)
     * @param id
     * @param callback
     */
    public void getAuthInfoById(String id, IRequestHttpCallBack callback) {
        requestAsync(ManagerApi.AuthInfo2, newStringParams("id", id), null, callback);
    }

    /**
     * 根据服务器自定义id进行鉴权
     * @param id 服务端自定义id
     * @param clusterIds 集群id
     * @param callback
     */
    public void qrAuth(String id, List<String> clusterIds, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("id", id);
        // The list of cluster ids is sent whole under "cluster_ids", the same key that vrAuth and
        // auth use.
        params.add("cluster_ids", clusterIds);
        requestAsync(ManagerApi.QRAuth, params, null, callback);
    }

    /**
     * 根据编号进行鉴权
     * @param num 编号
     * @param clusterIds 集群id
     * @param callback
     */
    public void vrAuth(String num, List<String> clusterIds, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("num", num);
        params.add("cluster_ids", clusterIds);
        requestAsync(ManagerApi.VRAuth, params, null, callback);
    }

    public static void loadImage(ImageView imageView,String url) {
        ImageLoader.load(imageView,url);
    }

    public void auth(String appId,String devId,int authType,List<String> cluserIds,IRequestHttpCallBack callback){
        // Sends app id, device id, auth type and cluster ids in one request; auth_type goes as an
        // int, not a string.
        RequestParamMap params = new RequestParamMap();
        params.add("appid",appId);
        params.add("devid",devId);
        params.add("auth_type",authType);
        params.add("cluster_ids",cluserIds);
        requestAsync(ManagerApi.Auth,params,null,callback);
    }

    /**
     * 处理登录/鉴权请求
     * @param currentActivity
     */
    public boolean handleLoginRequestIntent(Activity currentActivity) {

        // The activity's own intent is reused below, so setClass changes that intent object itself
        // and its extras go to the new screen.
        Intent intent = currentActivity.getIntent();
        String requestInfoJson = intent.getStringExtra("YReqJSon");

        // A missing or empty extra means this launch carries no request, so the method returns
        // false and the caller goes on normally.
        if (TextUtils.isEmpty(requestInfoJson)) {
            return false;
        }

        try {
            // A malformed string throws JSONException, which is logged below and gives false. For
            // a missing reqType, optString returns "".
            JSONObject jsonObject = new JSONObject(requestInfoJson);
            String reqType = jsonObject.optString("reqType");
            if (TextUtils.isEmpty(reqType)) {
                return false;
            }

            // Only these two types are routed. Any other reqType falls through to return false
            // without starting anything.
            if (reqType.equals("ReqLogin")) {
                intent.setClass(currentActivity, LoginRequestManageActivity.class);
                currentActivity.startActivity(intent);
                return true;

            } else if (reqType.equals("ReqAccess")) {
                intent.setClass(currentActivity, AccessRequestManageActivity.class);
                currentActivity.startActivity(intent);
                return true;
            }
        } catch (JSONException e) {
            Log.d("JSon error:", e.toString());
            return false;
        }
        return false;
    }


    /**
     * 处理登录/鉴权请求
     * @param currentActivity
     */
    public boolean handleRequestIntent(Activity currentActivity,Class<?> cls,boolean isFinish,boolean isReorderFront,int flag) {

        Intent intent = currentActivity.getIntent();
        String requestInfoJson = intent.getStringExtra("YReqJSon");

        if (requestInfoJson == null || requestInfoJson.equals("")) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(requestInfoJson);
            String reqType = jsonObject.optString("reqType");
            if (reqType.isEmpty()) {
                return false;
            }

            if (reqType.equals("ReqLogin") || reqType.equals("ReqAccess") ) {
                intent.setClass(currentActivity, cls);

                // When isReorderFront is true, setFlags replaces every flag on the intent with
                // flag. Otherwise the intent keeps the flags it came with.
                if (isReorderFront) {
                    intent.setFlags(flag);
                }

                currentActivity.startActivity(intent);
                // The current activity is finished only after startActivity, so the new screen has
                // already been requested when this one closes.
                if (isFinish) {
                    currentActivity.finish();
                }
                return true;

            }
        } catch (JSONException e) {
            // This catch does not return, unlike the one in handleLoginRequestIntent; control
            // falls through to the final return false, with the same result.
            Log.d("JSon error:", e.toString());
        }
        return false;
    }

}
