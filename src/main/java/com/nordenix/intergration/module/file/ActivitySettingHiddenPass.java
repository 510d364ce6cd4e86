/*
 * Sets the hidden-space password from two input fields, with one eye button that shows or masks
 * both fields. Submitting requires at least 6 characters and two matching entries, then sends the
 * password through the user manager while a loading dialog is shown. The activity closes after the
 * response, whether the request succeeded or failed. The top hint view is set up with its text and
 * click action but is then hidden.
 */
package com.nordenix.intergration.module.file;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.NormalTopHintView;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 隐藏密码设置的activity
 */
public class ActivitySettingHiddenPass extends BaseActivity {

    private NormalTopHintView normalTopHintView;

    private EditText confirmPassword;

    private EditText newPassword;

    private ImageView inputIcon;

    /**
     * True means both fields mask their text; this one flag drives both fields and the icon
     * together.
     */
    private boolean isHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_setting_hidden_pass);
        initSettingHidden();
    }
    private void initSettingHidden(){
        initToolBar("设置密码");
        initInputView();
        setMainViewClick();
    }
    private void initInputView(){
        confirmPassword=(EditText)findViewById(R.id.v2_setting_hidden_re_input);
        newPassword=(EditText)findViewById(R.id.v2_setting_hidden_edit);
        inputIcon=(ImageView)findViewById(R.id.v2_setting_hidden_icon);
        isHidden=true;
        normalTopHintView=(NormalTopHintView)findViewById(R.id.normal_top_hint_view);
        normalTopHintView.showHintView("隐藏空间的数据不会显示在硬盘上");
        normalTopHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.startCommonWeb(ActivitySettingHiddenPass.this,
                        "隐藏空间","http://www.storage.example/explain/hide");
            }
        });
        // Hidden right after setup, so neither its text nor its click action is visible until it
        // is shown again.
        normalTopHintView.setVisibility(View.GONE);
        findViewById(R.id.v2_into_hidden_set_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHidden=!isHidden;
                refreshInputStatus();
            }
        });
        // Applies the initial masked state before the user changes anything.
        refreshInputStatus();
    }
    private void refreshInputStatus(){
        inputIcon.setImageResource(isHidden? R.mipmap.mgr_login_eye_icon:R.mipmap.mgr_app_common_eye_look);
        confirmPassword.setTransformationMethod(isHidden? PasswordTransformationMethod.getInstance():HideReturnsTransformationMethod.getInstance());
        newPassword.setTransformationMethod(isHidden? PasswordTransformationMethod.getInstance():HideReturnsTransformationMethod.getInstance());
        // Moves the cursor to the end of each field after the display mode changes, so further
        // typing continues at the end.
        confirmPassword.setSelection(confirmPassword.getText().length());
        newPassword.setSelection(newPassword.getText().length());
    }
    private void setMainViewClick(){
        findViewById(R.id.v2_into_hidden_setting_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmText=confirmPassword.getText().toString();
                String newText =newPassword.getText().toString();
                // Only the new-password field is checked for length, and the match is checked
                // after it. For example, "abc" in both fields is rejected for length, while
                // "abcdef" and "abcdeg" get the mismatch toast.
                if(newText.length()<6){
                    ToastUtil.show("密码长度最小不能低于6位");
                    return;
                }
                if(confirmText.equals(newText)){
                    setHiddenDirPwd(newText);
                }else{
                    ToastUtil.show("两次输入密码不同，请重新输入");
                    return;
                }
            }
        });
    }
    private void setHiddenDirPwd(String pwd){
        //等待框
        LoadingDialog.showLoadingInAppContext();
        // The callback closes the loading dialog first and shows either success or the server's
        // error message. finish runs in both cases, so after a failure the user must reopen the
        // screen to try again.
        ModuleMgr.getUserMgr().setDirPwd(pwd, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                LoadingDialog.dismiss();
                if(responseHttp.isOk()){
                    ToastUtil.show("密码设置成功");
                }else{
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
                finish();
            }
        });
    }
}
