/*
 * Second step of changing the lock password. The user types the new password again, and it is
 * compared with the "setnewpwd" extra from NewPwdActivity. On a match the new value is stored, a
 * success toast shows, and finishBefore and finish run. On a mismatch a "different" toast shows
 * and the cells clear for another try.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;

/**
 * 确认新密码界面
 */

public class RepeatNewPwdActivity extends BaseActivity {
    String oldpwd, newpwd;
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_repeat_new_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initView();
    }

    public void initView() {
        passWordInputMgr = new PassWordInputMgr(this);
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {

                Intent intent = getIntent();
                oldpwd = AccountManager2.getAppLockPwd();
                // The extra is read on each completion rather than once at creation. If it were
                // absent, newpwd would be null and String.equals would return false, so the entry
                // would be reported as different.
                newpwd = intent.getStringExtra("setnewpwd");
                if (password.equals(newpwd)) {
                    // Stores through setAppLockPwd directly, whereas the screens that turn the
                    // lock on and off go through updateLoginState.
                    AccountManager2.setAppLockPwd(newpwd);
                    ToastUtil.show(getResources().getString(R.string.modified_successfully));
                    finishBefore();
                    finish();
                } else {
                    ToastUtil.show(getResources().getString(R.string.setting_accountSecurity_softwareLock_passwordLock_result_error_different));
                }
            }
        });

        password_content = (LinearLayout)findViewById(R.id.password_content);
        password_content.addView(passWordInputMgr.getContentView());
    }

}
