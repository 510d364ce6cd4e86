/*
 * First step of choosing a replacement lock password. A four-box PassWordInputMgr collects the
 * entry, and once all boxes are filled the value is passed unchecked to RepeatNewPwdActivity under
 * the extra key "setnewpwd" for confirmation.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class NewPwdActivity extends BaseActivity {
    private LinearLayout passwordContent;
    private PassWordInputMgr inputMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the finishRegisteredActivities call that RepeatNewPwdActivity
        // makes after a successful change.
        setWillBeFinished(getClass());
        setContentView(R.layout.mgr_account_lock_new_pwd);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        initViews();
    }

    public void initViews() {
        inputMgr = new PassWordInputMgr(this);
        inputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void onPasswordComplete(String password) {
                Intent intent = new Intent(NewPwdActivity.this, RepeatNewPwdActivity.class);
                intent.putExtra("setnewpwd", password);
                NewPwdActivity.this.startActivity(intent);
            }
        });

        passwordContent = (LinearLayout) findViewById(R.id.password_content);
        passwordContent.addView(inputMgr.getContentView());

    }
}
