package com.nordenix.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordenix.intergration.bean.manager.LoginRequest;
import com.nordenix.intergration.module.manager.account_safe.change_password.EnterNewPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.change_password.FindPasswordForReceiveCodeActivity;
import com.nordenix.manager.common.request.RequestDispatcher;
import com.nordenix.manager.ui.auth.AuthDealActivity;

import org.json.JSONException;

public class UIShowManager {

    public static void startAuthDeal(Context context, AuthDealActivity.Data data){
        Intent intent = new Intent(context, AuthDealActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    public static void startFindPasswordByPhone(Context context, String phone, String zone) {
        Intent intent = new Intent(context, FindPasswordForReceiveCodeActivity.class);
        intent.putExtra("account", phone);
        intent.putExtra("type", "phonetype");
        intent.putExtra("zone", zone);

        context.startActivity(intent);
    }

    public static void startFindPasswordByEmail(Context context, String email) {
        Intent intent = new Intent(context, FindPasswordForReceiveCodeActivity.class);
        intent.putExtra("account", email);
        intent.putExtra("type", "emailtype");
        intent.putExtra("zone", "");
        context.startActivity(intent);
    }

    public static void startEnterNewPassword(Context context, String accout, String code, String zone) {
        Intent intent = new Intent(context, EnterNewPwdActivity.class);
        intent.putExtra("account", accout);
        intent.putExtra("code", code);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    public static void startAuthRequest(Context context, String app_id, String dev_id, String tdbc_id, String transaction) {
        RequestDispatcher dispatcher = new RequestDispatcher(context);
        dispatcher.setAppId(app_id);
        dispatcher.setDevId(dev_id);
        dispatcher.setPackageName(context.getPackageName());
        dispatcher.setTransaction(transaction);
        dispatcher.setTdbcId(tdbc_id);
        try {
            dispatcher.dispatch(new LoginRequest());
        } catch (JSONException e) {
            Log.d("json error:", e.toString());
        }
    }
}
