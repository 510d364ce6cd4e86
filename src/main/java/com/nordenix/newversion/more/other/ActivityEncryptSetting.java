/*
 * First-time setup of the encrypted area's password: the user types a new password twice, and the
 * submit handler checks it locally before setHiddenDirPwd sends it to setDirPwd.
 * initEncryptSetting binds the fields, configures the top hint, and wires the eye toggle and
 * submit button. It then applies the masked state; isHidden is shared by the toggle and
 * refreshInputStatus.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.UrlConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.newversion.widget.NormalTopHintView;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 加密盘的设置 第一次使用
 */

public class ActivityEncryptSetting extends BaseActivity {
    private EditText confirmPassword, newPassword;
    private ImageView inputIcon;
    private boolean isHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_encrypt_setting);
        initEncryptSetting();
    }

    /**
     * 创建隐藏文件夹界面
     */
    private void initEncryptSetting() {
        // initBasicValue must come first, since it binds the fields and icon that the later steps
        // and refreshInputStatus use.
        initBasicValue();
        initTopHintView();
        initFunView();
        refreshInputStatus();
    }

    /**
     * 初始化基础数据
     */
    private void initBasicValue() {
        initToolBar(getResources().getString(R.string.set_password));
        confirmPassword = (EditText) findViewById(R.id.v3_encrypt_setting_confirm);
        newPassword = (EditText) findViewById(R.id.v3_encrypt_setting_pwd);
        inputIcon = (ImageView) findViewById(R.id.v3_encrypt_setting_icon);
        isHidden = true;
    }

    /**
     * 初始化顶部视图
     */
    private void initTopHintView() {
        // The hint gets its text and a click handler that opens a web page titled with the
        // all_safeArea string at UrlConfig.hideExplainUrl. It is then set to GONE, so as built it
        // takes no space and receives no clicks.
        NormalTopHintView normal_topHintView = (NormalTopHintView) findViewById(R.id.v3_encrypt_setting_top);
        normal_topHintView.showHintView(getResources().getString(R.string.ActivityEncryptSetting_data_not_in_disk));
        normal_topHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.startCommonWeb(ActivityEncryptSetting.this,
                        getResources().getString(R.string.all_safeArea), UrlConfig.hideExplainUrl);
            }
        });
        normal_topHintView.setVisibility(View.GONE);
    }


    /**
     * 点击事件
     */
    private void initFunView() {
        findViewById(R.id.v3_encrypt_setting_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHidden = !isHidden;
                refreshInputStatus();
            }
        });
        findViewById(R.id.v3_encrypt_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmation = confirmPassword.getText().toString();
                String password = newPassword.getText().toString();
                // Length is checked before equality. Fewer than 6 characters shows the placeholder
                // toast even when both fields match. A matching pair of 6 or more characters calls
                // setHiddenDirPwd, and a long-enough mismatch shows the not-same toast.
                if (password.length() < 6) {
                    ToastUtil.show(getResources().getString(R.string.all_passwordPlaceholder));
                } else if (confirmation.equals(password)) {
                    setHiddenDirPwd(password);
                } else {
                    ToastUtil.show(getResources().getString(R.string.more_safeArea_setPassword_inputAlert_passwordNotSame));
                }
            }
        });
    }

    /**
     * 隐藏密码
     */
    private void refreshInputStatus() {
        // Both fields and the icon follow the same flag, so they are masked or shown together.
        inputIcon.setImageResource(isHidden ? R.mipmap.mgr_login_eye_icon : R.mipmap.mgr_app_common_eye_look);
        confirmPassword.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        newPassword.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Moves the caret to the end of both fields after their transformation changes.
        confirmPassword.setSelection(confirmPassword.getText().length());
        newPassword.setSelection(newPassword.getText().length());
    }

    /**
     * 新密码的提交
     */
    private void setHiddenDirPwd(String password) {
        // The loading dialog is dismissed on the reply; the activity finishes after it either way.
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getUserMgr().setDirPwd(password, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                LoadingDialog.dismiss();
                // Success shows a confirmation toast; failure shows the exception message from the
                // response.
                if (responseHttp.isOk()) {
                    ToastUtil.show(getResources().getString(R.string.set_successfully));
                } else {
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
                ActivityEncryptSetting.this.finish();
            }
        });
    }

}
