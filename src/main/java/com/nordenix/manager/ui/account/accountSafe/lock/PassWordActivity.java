/*
 * Turns the lock off. The typed entry is first checked against AccountManager2.getAppLockPwd. Only
 * on a match is AccountApi.setLock called with false, while a loading dialog is shown. A
 * successful response shows a success dialog whose delayed task closes the screen. A failed one
 * shows a toast and leaves the user here to try again. The forget link hands off to
 * UIShowManager.showForgetLockPassword.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.AccountManager2;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.util.DelayUtil;

public class PassWordActivity extends BaseActivity {
    private LinearLayout passwordContent;
    private PassWordInputMgr inputMgr;
    TextView forgetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_pass_word);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initViews();
    }

    public void initViews() {
        inputMgr = new PassWordInputMgr(this);
        forgetView = (TextView) findViewById(R.id.tv_forget);
        passwordContent = (LinearLayout) findViewById(R.id.password_content);
        passwordContent.addView(inputMgr.getContentView());
        inputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void onPasswordComplete(final String password) {
                // equals is called on the entered value, which getPassword always builds as a
                // non-null string, so a null stored password gives a plain mismatch instead of an
                // exception.
                if (password.equals(AccountManager2.getAppLockPwd())) {
                    LoadingDialog.showLoading(PassWordActivity.this);
                    // The entered password goes to the server with the false flag;
                    // RepeatPwdActivity makes the same call with true to enable the lock.
                    ModuleMgr.getUserMgr().setLock(password, false, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                LoadingDialog.showWithMessageThenCallback(PassWordActivity.this, "已解除密码", new DelayUtil.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        PassWordActivity.this.finish();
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
                    MMToast.showShort("输入密码错误");
                }
            }
        });

        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowManager.showForgetLockPassword(PassWordActivity.this);
            }
        });
    }

}
