package com.nordenix.intergration.module;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.module.manager.account_safe.lock.PassWordInputMgr;

/**
 * The unlock screen the main screens open when the app lock is on: the screen closes once the
 * lock password kept by AccountManager2 is typed; back leaves the app instead of the lock.
 */
public class AppLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_app_lock_activity);
        PassWordInputMgr passWordInputMgr = new PassWordInputMgr(this);
        ((LinearLayout) findViewById(R.id.password_content)).addView(passWordInputMgr.getContentView());
        passWordInputMgr.setOnPassWordEvent(new PassWordInputMgr.OnPassWordEvent() {
            @Override
            public void inputComplete(String password) {
                if (password.equals(AccountManager2.getAppLockPwd())) {
                    finish();
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_password_fail));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
