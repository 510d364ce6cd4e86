/*
 * First step of changing the lock password. It collects a new four-character password and passes
 * it to RepeatNewPwdActivity under the "setnewpwd" extra, where it is read back for comparison;
 * nothing is stored here.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;

/**
 * 设置新密码
 */

public class NewPwdActivity extends BaseActivity {
    private PassWordInputMgr passWordInputMgr;
    private LinearLayout password_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWillBeFinished(getClass());
        setContentView(R.layout.mgr_account_lock_new_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initView();
    }

    public void initView() {

        passWordInputMgr = new PassWordInputMgr(this);
        // Fires once all four cells hold a character. The manager clears its cells right after
        // this callback returns, so going back to this screen shows an empty entry.
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {
                Intent intent = new Intent(NewPwdActivity.this, RepeatNewPwdActivity.class);
                intent.putExtra("setnewpwd", password);
                startActivity(intent);
            }
        });

        // The entry panel is built in code and placed into the layout's container.
        password_content = (LinearLayout)findViewById(R.id.password_content);
        password_content.addView(passWordInputMgr.getContentView());
    }

}
