/*
 * Verifies the current lock password before a change. Entries are compared locally with
 * AccountManager2.getAppLockPwd, with no request made. A match moves on through
 * UIShowManager.showNewLockPassword, while a mismatch only shows a toast. The forget link opens
 * SrLoginyzActivity instead.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.AccountManager2;
import com.nordenix.R;
import com.nordenix.library.utils.MMToast;
import com.nordenix.manager.ui.UIShowManager;

public class OldPwdActivity extends BaseActivity {
    private LinearLayout passwordContent;
    private PassWordInputMgr inputMgr;
    private TextView forgetView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_old_pwd);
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
            public void onPasswordComplete(String password) {
                // The manager clears its boxes right after this callback returns, so after a
                // mismatch the user simply types four new characters.
                if (AccountManager2.getAppLockPwd().equals(password)) {
                    UIShowManager.showNewLockPassword(OldPwdActivity.this);
                } else {
                    MMToast.showShort("密码错误");

                }
            }
        });
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OldPwdActivity.this, SrLoginyzActivity.class);
                // The marker travels as the intent type rather than as an extra, so the receiving
                // screen has to read it with getType.
                intent.setType("oldPwd");
                OldPwdActivity.this.startActivity(intent);

            }
        });

    }
}
