/*
 * First step of turning the lock on. The four-box entry collects a password and, once complete,
 * passes it unchecked to RepeatPwdActivity under the "setpwd" extra for confirmation. Nothing is
 * sent or stored at this step.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class SetPwdActivity extends BaseActivity {
    private LinearLayout passwordContent;

    private PassWordInputMgr inputMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registration pairs with the finishRegisteredActivities call that RepeatPwdActivity makes
        // after the lock is set.
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_set_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initViews();
    }

    public void initViews() {
        inputMgr = new PassWordInputMgr(this);
        inputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void onPasswordComplete(String password) {
                Intent intent = new Intent(SetPwdActivity.this, RepeatPwdActivity.class);
                intent.putExtra("setpwd", password);
                SetPwdActivity.this.startActivity(intent);
            }
        });

        passwordContent = (LinearLayout) findViewById(R.id.password_content);
        passwordContent.addView(inputMgr.getContentView());

    }
}
