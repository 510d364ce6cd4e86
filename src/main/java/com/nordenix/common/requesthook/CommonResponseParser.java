/*
 * Turns a raw server reply into a success or failure state on the response object. An empty reply
 * becomes a timeout failure. Otherwise the JSON status field decides the outcome. On success the
 * res payload is unwrapped and the unread message count is updated; on failure the server code and
 * message are recorded. Some failure codes also act on the app: a login timeout or lost device
 * authorization shows a confirm dialog that returns to the welcome screen, and a sid error stores
 * a new sid.
 */
package com.nordenix.common.requesthook;

import android.text.TextUtils;
import android.view.View;

import com.nordenix.ChainedApp;
import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.request.BaseResponse;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.ResponseException;

import org.json.JSONObject;

public class CommonResponseParser implements IResponseParser {

    @Override
    public void parser(BaseResponse response, String result) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields the 10001
        // failure without any parsing.
        if (TextUtils.isEmpty(result)) {
            response.setIsOk(false);
            String timeoutMessage = ChainedApp.getAppContext().getResources().getString(R.string.all_request_timeOut);
            response.setException(new ResponseException(10001, timeoutMessage));
        } else {
            final JSONObject jsonObject = response.getResultToJson();
            // The full reply from getResult is saved as the body before setResult below replaces
            // the result with only the res value; swapping these steps would store just the
            // payload as the body.
            response.setResponseBody(response.getResult());
            if ("ok".equals(jsonObject.optString("status"))) {
                response.setIsOk(true);
                String unread = jsonObject.optString("unread");
                // The unread value is passed on as a string, which is empty when the key is
                // absent.
                ModuleMgr.getMessageMgr().setUnreadCount(unread);
                // An empty string is used if "res" is missing.
                response.setResult(jsonObject.optString("res"));
            } else {//错误处理
                response.setIsOk(false);
                // A missing code reads as 0, which matches none of the branches below, so only the
                // exception is recorded.
                final int code = jsonObject.optInt("code");
                final String msg = jsonObject.optString("msg");
                response.setException(new ResponseException(code, msg));
                if (code == 2007) {//登陆超时
                    // The dialog appears only while the app is in its running state or a user is
                    // logged in.
                    if (ChainedApp.appState == ChainedApp.AppState.AS_Run || AppConfig.loggedIn) {
                        DialogHelper.showAlertOnce(code, "", ChainedApp.getAppContext().getResources().getString(R.string.common_defaultResponseParser_loginTimeout), false, ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ModuleMgr.getLoginMgr().returnToWelcome();
                            }
                        }, null, null);
                    }
                } else if (code == 90005) {   //sid错误
                    // The replacement sid comes in the detail field; if detail is absent, an empty
                    // string is stored.
                    AccountManager2.setSid(jsonObject.optString("detail"));
                } else if (code == 90001 || code == 2024) {

                    // Logs the request's extended parameters so the request that received a
                    // deauthorization code can be traced.
                    Logger2.log("该设备已被解除授权   " + response.getRequestData().getExtendData().toParamString());
                    if (ChainedApp.appState == ChainedApp.AppState.AS_Run || AppConfig.loggedIn) {
                        // Uses the same guard and dialog layout as the 2007 case, with the device
                        // authorization text, and passes the response code as the first argument
                        // in the same way.
                        DialogHelper.showAlertOnce(
                                code,
                                "",
                                ChainedApp.getAppContext().getResources().getString(R.string.all_deviceOutAuth_tip),
                                false,
                                ChainedApp.getAppContext().getResources().getString(R.string.all_makesure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ModuleMgr.getLoginMgr().returnToWelcome();
                                    }
                                },
                                null, null
                        );
                    }
                }
            }
        }
    }
}
