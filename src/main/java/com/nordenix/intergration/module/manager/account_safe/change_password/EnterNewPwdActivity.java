/*
 * Final step of the change or recover password flow: the user types a new password twice and it is
 * sent to the server with the account, code and zone that the earlier code screen passed in. Two
 * text watchers enable the complete button only while both fields hold text, and a click runs
 * three local checks in order before the request is made. On success a logged-in user is sent back
 * to the welcome screen, while a logged-out user sees a message and this screen and earlier flow
 * screens are closed. On failure the server message is shown and only this screen closes.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * Describe:alter or find password,this is the last step of the flow
 */

public class EnterNewPwdActivity extends BaseActivity implements View.OnClickListener{

    private Button bt_complete;
    private EditText et_newpwd, et_sure_pwd;
    private ImageView iv_eye;
    private View ll_img;
    private String account, code, zone;
    /**
     * Subclassed only to supply an empty checkInputFormatCorrect; here it serves just the
     * show/hide password toggle.
     */
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_enter_new_password);
        // Views are bound before initData, so every field the click handler reads exists by the
        // time the button can be enabled.
        initView();
        initToolBar(getResources().getString(R.string.changePassword_newPassword_title));
        initData();
    }

    private void initView() {
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
        bt_complete = (Button) findViewById(R.id.bt_complete);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ll_img = findViewById(R.id.ll_img);
        ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are passed so one eye icon shows or hides the new and the confirm
                // password together.
                loginUtil.registerSwitchEysBut(ll_img, iv_eye, new EditText[]{et_newpwd, et_sure_pwd});
            }
        });

        et_newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button follows both fields, so clearing either one disables it even if the
                // other still has text.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(et_sure_pwd.getText().toString())) {
                    bt_complete.setEnabled(false);
                } else {
                    bt_complete.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_sure_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirror of the first watcher, checking the confirm field against the new password
                // field.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(et_newpwd.getText().toString())) {
                    bt_complete.setEnabled(false);
                } else {
                    bt_complete.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_complete.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Account and code come from the extras Bundle, while zone is read straight from the
        // intent; both read the same extras.
        account = bundle.getString("account");
        code = bundle.getString("code");
        zone = getIntent().getStringExtra("zone");
    }

    @Override
    public void onClick(View v) {
        // The first check runs on the new password alone; if it fails nothing further happens and
        // no mismatch message appears.
        if (!InputValidator.checkPassword(this,et_newpwd.getText().toString())) {
            return;
        }
        String pwd = et_newpwd.getText().toString();
        String newPwd = et_sure_pwd.getText().toString();
        // The match check comes before the format check, so "abc1" versus "abc2" reports a
        // mismatch rather than a format error.
        if (!pwd.equals(newPwd)) {
            Toast.makeText(this, getResources().getString(R.string.changePassword_newPassword_notSame), Toast.LENGTH_SHORT).show();
            return;
        } else if (!InputValidator.isValidPassword(newPwd)) {
            Toast.makeText(this, getResources().getString(R.string.all_passwordAlert), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.showLoading(this);
        // The value from the first field is sent; at this point it equals the confirm field.
        ModuleMgr.getLoginMgr().resetPassword(account, code, pwd, zone, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    if (AppConfig.loggedIn) {
                        ModuleMgr.getLoginMgr().returnToWelcome();
                    } else {
                        LoadingDialog.showWithMessageThenCallback(EnterNewPwdActivity.this, getResources().getString(R.string.set_successfully), new DelayUtil.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                // Earlier screens of this flow call setWillBeFinished, and
                                // finishBefore is called ahead of finish once the success message
                                // has been shown.
                                finishBefore();
                                finish();
                            }
                        });
                    }
                } else {
                    LoadingDialog.showWithMessage(EnterNewPwdActivity.this, response.getException().getMsg());
                    LoadingDialog.dismiss();
                    // On failure only this screen is closed, so the user goes back to the code
                    // screen.
                    EnterNewPwdActivity.this.finish();
                }
            }
        });
    }
}
