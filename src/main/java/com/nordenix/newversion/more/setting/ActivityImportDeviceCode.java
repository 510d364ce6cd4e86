/*
 * Authorizes a VR device with a security code that the user types on this screen. When the code
 * view reports a complete code, the code and the app's current cluster id go to the auth manager
 * while a loading dialog is shown. On success, a dialog appears whose confirm button closes this
 * screen. On failure, a toast explains why.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.ui.auth.InputCodeCustomView;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:导入VR设备验证码
 */
public class ActivityImportDeviceCode extends BaseActivity {

    private InputCodeCustomView codeCustomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_device_code_login);
        initToolBar("安全码登录");
        // The keyboard is opened at once so the user can start typing without tapping the input
        // first.
        codeCustomView = (InputCodeCustomView) findViewById(R.id.input_code_customview);
        codeCustomView.setCallBack(new InputCodeCustomView.InputCodeCustomCallBack() {
            @Override
            public void onCodeCompleted(String code) {
                vrLogin(code);
            }
        });
        codeCustomView.focusAndShowKeyboard(this);
    }

    private void vrLogin(String code) {
        LoadingDialog.showLoadingInAppContext();
        // The auth call takes a list of cluster ids, but only the app's current cluster is sent,
        // so the list has one element.
        List<String> clusterIdList = new ArrayList<>();
        clusterIdList.add(AppConfig.clusterId);
        ModuleMgr.getAuthMgr().vrAuth(code, clusterIdList,new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // The loading dialog is dismissed before the branch, so it clears on success and
                // on failure alike.
                LoadingDialog.dismiss();
                if (response.isOk()) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.authorization_result_succeed))
                            .addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the confirm button closes the screen; the cancel button
                                    // just dismisses the dialog and leaves the code screen open.
                                    finish();
                                }
                            }).show4();
                } else {
                    // Error code 2001 gets its own fixed code-invalid toast; any other failure
                    // shows the server's message after the failure prefix.
                    if (response.getException().getCode() == 2001){
                        ToastUtil.show("验证码失效");
                    }else {
                        ToastUtil.show("授权失败："+response.getException().getMsg());
                    }

                }
            }
        });
    }
}
