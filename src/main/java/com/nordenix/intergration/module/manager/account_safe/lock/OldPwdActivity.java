/*
 * Checks the current lock password before it is changed. A completed four-character entry is
 * compared with the stored lock password: a match opens the new-password screen, and a mismatch
 * shows a failure toast while the cells clear for another try. The forget link instead goes
 * through a verification-code dialog. The code is checked with the server, and on success this
 * screen closes and the new-password screen opens.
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
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.manager.ui.auth.DialogSendCode;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 确认原密码并校验
 */
public class OldPwdActivity extends BaseActivity {
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;
    private TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_old_pwd);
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
                // A match only opens the next screen, and this screen stays open beneath it.
                // Either way, the manager clears the cells after this callback.
                if (AccountManager2.getAppLockPwd().equals(password)) {
                    //原密码正确
                    UIShowManager.showNewPwd(OldPwdActivity.this);
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_password_fail));
                }
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hands back a session id and the entered code. Both are sent for
                // verification together with the zone from the current user's info.
                DialogSendCode.getInstance().sendVerificationCode(OldPwdActivity.this, new DialogSendCode.VerificationCodeCallBack() {
                    @Override
                    public void onVerificationCodeEntered(String sessionId, String code) {
                        // The loading indicator stays up until the response arrives. On success it
                        // is dismissed; on failure it is replaced by the response's error message.
                        LoadingDialog.showLoading(OldPwdActivity.this);
                        ModuleMgr.getLoginMgr().verifyCode(code, ModuleMgr.getUserMgr().getUserInfo().getZone(), sessionId, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                if (response.isOk()) {
                                    LoadingDialog.dismiss();
                                    DialogSendCode.getInstance().dismissDialog();
                                    // finishBefore and finish both run before the new-password
                                    // screen is started, with this activity still used as the
                                    // context.
                                    finishBefore();
                                    finish();
                                    UIShowManager.showNewPwd(OldPwdActivity.this);
                                } else {
                                    // On failure the code dialog stays open in its error state, so
                                    // the user can enter the code again.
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
