/*
 * Confirms a replacement lock password. The entry must equal the "setnewpwd" extra from
 * NewPwdActivity. AccountApi.changeLockPassword is then called with the stored current
 * password and the new one. Success saves the new value in LockSettings and closes the flow's
 * screens; a failed request or a mismatch only shows a toast.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.AccountManager2;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class RepeatNewPwdActivity extends BaseActivity {

    private LinearLayout passwordContent;

    private PassWordInputMgr inputMgr;
    String currentPassword;
    String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_repeat_new_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initViews();
    }

    public void initViews() {
        inputMgr = new PassWordInputMgr(this);
        inputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void onPasswordComplete(String password) {
                Intent intent = getIntent();
                // Both values are read when the entry completes, not at creation, and kept in
                // fields so the response callback can reuse them.
                currentPassword = AccountManager2.getAppLockPwd();
                newPassword = intent.getStringExtra("setnewpwd");
                if (password.equals(newPassword)) {
                    LoadingDialog.showLoading(RepeatNewPwdActivity.this);
                    ModuleMgr.getUserMgr().changeLockPassword(currentPassword, newPassword, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                MMToast.showShort("更改密码成功");
                                // The local copy changes only after the request succeeds, so
                                // OldPwdActivity and PassWordActivity keep comparing against the
                                // previous password if the change fails.
                                AccountManager2.setAppLockPwd(newPassword);
                                // finishBefore pairs with the setWillBeFinished calls
                                // in the earlier screens, while finish closes this one, which
                                // never registers itself.
                                finishBefore();
                                finish();
                            } else {
                                MMToast.showShort("请求失败");
                            }
                            LoadingDialog.dismiss();

                        }
                    });
                } else {
                    MMToast.showShort("密码不一致");
                }
            }
        });

        passwordContent = (LinearLayout) findViewById(R.id.password_content);
        passwordContent.addView(inputMgr.getContentView());

    }
}
