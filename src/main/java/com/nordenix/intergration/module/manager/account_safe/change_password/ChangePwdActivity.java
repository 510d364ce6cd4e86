/*
 * Lets the signed-in user change their password in two server steps. The toolbar "保存" item first
 * checks the three fields locally. It then calls checkPwd with the old password, and only when
 * that succeeds does update call changePassword. A successful change shows "保存成功" and then calls
 * returnToWelcome. A failure in either step shows the server's message in the loading dialog. The
 * forgot-password link opens the recovery screen with the cached phone, email and zone, and the
 * eye area passes all three fields to LoginUtil.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText et_sure_pwd;
    private TextView tv_forget;
    private View ll_img;
    private ImageView iv_eye;
    /**
     * An anonymous subclass with an empty checkInputFormatCorrect. Here it is used only for the
     * eye toggle in initView.
     */
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWillBeFinished(this.getClass());
        setContentView(R.layout.mgr_account_change_pwd);
        initView();
        initToolBar("修改密码");
        addMenu("保存", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final String oldpwd = et_oldpwd.getText().toString();
                final String newpwd = et_newpwd.getText().toString();
                final String surepwd = et_sure_pwd.getText().toString();
                // Checks run in a fixed order: all fields non-empty, then new and confirm equal,
                // then format. Only surepwd is validated, since it equals newpwd at that point.
                if (!TextUtils.isEmpty(oldpwd) && !TextUtils.isEmpty(newpwd) && !TextUtils.isEmpty(surepwd)) {
                    if (!newpwd.equals(surepwd)) {//两次输入不一致
                        Toast.makeText(ChangePwdActivity.this, "新密码输入不一致", Toast.LENGTH_SHORT).show();
                    } else if (!InputValidator.isValidPassword(surepwd)) {// 判断密码格式错误
                        Toast.makeText(ChangePwdActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    } else {

                        // The dialog stays up across checkPwd. It is dismissed before update runs
                        // and reused for any error message.
                        LoadingDialog.showLoading(ChangePwdActivity.this);
                        //调用接口，判断旧密码是否正确
                        ModuleMgr.getUserMgr().checkPwd(oldpwd, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                if (responseHttp.isOk()) {
                                    LoadingDialog.dismiss();
                                    // update runs only after the server accepts the old password,
                                    // which is sent again with the new one.
                                    update(oldpwd, newpwd);
                                } else {
                                    // On failure, getException() is expected to be non-null and to
                                    // carry the message shown to the user.
                                    LoadingDialog.showWithMessage(ChangePwdActivity.this, responseHttp.getException().getMsg());
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(ChangePwdActivity.this, "密码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                }
                // Returns true on every path, so the menu click is always treated as handled, even
                // when validation fails.
                return true;
            }
        });
    }

    private void initView() {
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
        tv_forget = (TextView) findViewById(R.id.tv_forget);//忘记密码
        tv_forget.setOnClickListener(this);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ll_img = findViewById(R.id.ll_img);
        ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes the eye area, the eye icon and all three password fields
                // together to LoginUtil.
                loginUtil.registerSwitchEysBut(ll_img, iv_eye, new EditText[]
                        {et_oldpwd, et_newpwd, et_sure_pwd});
            }
        });
    }

    /**
     * 更新密码
     */
    private void update(final String oldpwd, final String newPwd) {
        ModuleMgr.getUserMgr().changePassword(oldpwd, newPwd, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    // returnToWelcome runs from the success callback, after the "保存成功" message has
                    // been shown.
                    LoadingDialog.showWithMessageThenCallback(ChangePwdActivity.this, "保存成功", new DelayUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            ModuleMgr.getLoginMgr().returnToWelcome();
                        }
                    });
                } else {
                    LoadingDialog.showWithMessage(ChangePwdActivity.this, responseHttp.getException().getMsg());
                }
            }
        });
    }


    /**
     * Only tv_forget registers this activity as its listener, so every click here means "forgot
     * password". The call reads getUserInfo() three times and expects it to be non-null.
     */
    @Override
    public void onClick(View v) {
        UIShowManager.showFindPwdActivity(this, ModuleMgr.getUserMgr().getUserInfo().getPhone(), ModuleMgr.getUserMgr().getUserInfo().getEmail(), ModuleMgr.getUserMgr().getUserInfo().getZone_name());
    }
}
