/*
 * Second step of turning the lock on. The entry must match the "setpwd" extra from SetPwdActivity,
 * after which AccountApi.setLock is called with true under a loading dialog. On success, a
 * success dialog runs a delayed task that closes the registered screens and this one. A failed
 * request or a mismatch shows a toast and keeps the user here. Unlike RepeatNewPwdActivity,
 * nothing is written to LockSettings here.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class RepeatPwdActivity extends BaseActivity {
    private LinearLayout passwordContent;
    String setPassword;
    private PassWordInputMgr inputMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_repeat_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initViews();
    }

    public void initViews() {
        Intent intent = getIntent();
        // The extra must be present, because the check below calls equals on it.
        setPassword = intent.getStringExtra("setpwd");
        inputMgr = new PassWordInputMgr(this);
        inputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void onPasswordComplete(final String password) {
                if (setPassword.equals(password)) {
                    LoadingDialog.showLoading(RepeatPwdActivity.this);
                    ModuleMgr.getUserMgr().setLock(password, true, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                LoadingDialog.showWithMessageThenCallback(RepeatPwdActivity.this, "设置密码成功", new DelayUtil.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        finishBefore();
                                        finish();
                                    }
                                });

                            } else {
                                MMToast.showShort("请求失败");
                            }
                            // Runs after either branch, so the loading dialog is dismissed
                            // whatever the response.
                            LoadingDialog.dismiss();
                        }
                    });

                } else {
                    // The manager still resets the boxes after a mismatch, so the user retypes the
                    // confirmation against the same first entry.
                    MMToast.showShort("密码不一致");
                }
            }
        });

        passwordContent = (LinearLayout) findViewById(R.id.password_content);
        passwordContent.addView(inputMgr.getContentView());

    }
}
