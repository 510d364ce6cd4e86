/*
 * First step of turning the lock on. It collects a four-character password and opens
 * RepeatPwdActivity with it in the "setpwd" extra; nothing is stored here.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;

/**
 * 设置密码
 */

public class SetPwdActivity extends BaseActivity {
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_set_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initView();
    }

    public void initView() {
        passWordInputMgr = new PassWordInputMgr(this);
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {
                // Each completion starts a new confirm screen. The manager then clears the cells,
                // so going back gives an empty entry.
                Intent intent = new Intent(SetPwdActivity.this, RepeatPwdActivity.class);
                intent.putExtra("setpwd", password);
                startActivity(intent);
            }
        });

        // Assigned without a cast, relying on the generic findViewById to infer LinearLayout.
        password_content =  findViewById(R.id.password_content);
        password_content.addView(passWordInputMgr.getContentView());
    }

}
