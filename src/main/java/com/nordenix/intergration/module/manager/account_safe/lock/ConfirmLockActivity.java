/*
 * Shows the app-lock settings screen. It has a switch for whether the lock is on, and a
 * change-password row that is shown only while the lock is on. Each onResume looks up the views
 * again and rebinds their state and listeners, so coming back from a password screen refreshes the
 * switch. Touches on the switch are turned into navigation: releasing while checked opens password
 * entry, and releasing while unchecked opens the set-password screen. The change row opens the
 * old-password screen.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 确认密码与解锁界面
 */

public class ConfirmLockActivity extends BaseActivity {
    SwitchButton sv_lock;
    LinearLayout ll_changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_confirm_lock);
        initToolBar(getResources().getString(R.string.setting_accountSecurity_softwareLock_passwordLock));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init must run before initData, because initData uses sv_lock and ll_changed and init is
        // what fills them.
        init();
        initData();
    }

    public void init() {
        sv_lock = (SwitchButton) findViewById(R.id.sv_lock);
        ll_changed = (LinearLayout) findViewById(R.id.ll_changepwd);

    }

    public void initData() {

        // The switch and the row are set from the stored lock flag on every resume, so a lock
        // turned on or off in a later screen shows here after returning.
        if (AccountManager2.isAppLockOn()) {
            sv_lock.setCheckedImmediately(true);
            ll_changed.setVisibility(View.VISIBLE);
        } else {
            sv_lock.setCheckedImmediately(false);
            ll_changed.setVisibility(View.GONE);
        }
        sv_lock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP acts. The listener returns true for every event, which consumes
                // the touch, so the switch never toggles itself and keeps the stored state until
                // the next resume.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Checked means the lock is on, so this branch leads to password entry, where
                    // the lock can be turned off; unchecked leads to setting a new password.
                    if (sv_lock.isChecked()) {
                        UIShowManager.showPassWord(ConfirmLockActivity.this);
                    } else {
                        sv_lock.onSaveInstanceState();
                        UIShowManager.showSetPwd(ConfirmLockActivity.this);
                        ll_changed.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        ll_changed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showOldPwd(ConfirmLockActivity.this);
            }
        });
    }
}
