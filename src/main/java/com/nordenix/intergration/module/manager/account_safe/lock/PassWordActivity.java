/*
 * Turns the app lock off. An entry equal to the stored password calls updateLoginState with false,
 * shows the "dissolved" toast and closes the screen; a wrong entry shows a failure toast and the
 * cells clear. The forget link verifies an SMS-style code with the server instead. On success it
 * turns the lock off using the stored password, without the user typing it, then calls
 * finishBefore and finish.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.ui.auth.DialogSendCode;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class PassWordActivity extends BaseActivity {
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;
    TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_pass_word);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initView();
    }

    public void initView() {

        passWordInputMgr = new PassWordInputMgr(this);
        tv_forget = findViewById(R.id.tv_forget);
        password_content = (LinearLayout)findViewById(R.id.password_content);
        password_content.addView(passWordInputMgr.getContentView());
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {
                // The entered password and false go to updateLoginState. RepeatPwdActivity passes
                // true at the same call when turning the lock on, so the flag selects on or off.
                if (password.equals(AccountManager2.getAppLockPwd())) {
                    ModuleMgr.getUserMgr().updateLoginState(password, false);
                    ToastUtil.show(getResources().getString(R.string.all_password_dissolve));
                    finish();
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_password_fail));
                }
            }
        });


        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSendCode.getInstance().sendVerificationCode(PassWordActivity.this, new DialogSendCode.VerificationCodeCallBack() {
                    @Override
                    public void onVerificationCodeEntered(String sessionId, String code) {
                        LoadingDialog.showLoading(PassWordActivity.this);
                        // This is the same code-verification request as the forget path in
                        // OldPwdActivity; only the success branch differs.
                        ModuleMgr.getLoginMgr().verifyCode(code, ModuleMgr.getUserMgr().getUserInfo().getZone(), sessionId, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    DialogSendCode.getInstance().dismissDialog();
                                    // The stored password is passed here rather than a typed one,
                                    // because the verified code replaces the password check.
                                    ModuleMgr.getUserMgr().updateLoginState(AccountManager2.getAppLockPwd(),false);
                                    ToastUtil.show(getResources().getString(R.string.all_password_dissolve));
                                    finishBefore();
                                    finish();
                                } else {
                                    // The dialog stays open with an error and the loading dialog
                                    // shows the server's message, so the code can be retried.
                                    DialogSendCode.getInstance().showError(null);
                                    LoadingDialog.showMessage(response.getException().getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

}
