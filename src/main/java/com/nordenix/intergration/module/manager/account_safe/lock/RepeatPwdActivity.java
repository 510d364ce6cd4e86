/*
 * Confirms the password while turning the lock on. The first entry from SetPwdActivity arrives as
 * the "setpwd" extra. A matching second entry calls updateLoginState with true, shows a success
 * toast and calls finishBefore and finish; a mismatch shows the "different" toast and the cells
 * clear.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;

/**
 * 确认密码界面，设置软件锁时触发
 */

public class RepeatPwdActivity extends BaseActivity {
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;
    private String setpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_repeat_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        // Read once at creation. equals is later called on this value, so the screen relies on the
        // extra that SetPwdActivity puts in its intent.
        setpwd = intent.getStringExtra("setpwd");
        passWordInputMgr = new PassWordInputMgr(this);
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {
                if (setpwd.equals(password)) {
                    // Passes true here, against false in PassWordActivity, which marks the lock as
                    // being turned on together with the confirmed password.
                    ModuleMgr.getUserMgr().updateLoginState(password, true);
                    ToastUtil.show(getResources().getString(R.string.set_successfully));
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
