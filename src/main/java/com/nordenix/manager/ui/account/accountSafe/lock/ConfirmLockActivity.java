/*
 * Shows the lock settings screen. A switch mirrors AccountManager2.isAppLockOn, and the
 * change-password row is visible only while the lock is on. The switch never flips itself: a touch
 * listener takes every touch and hands off to UIShowManager screens that enable or disable the
 * lock. onResume re-reads the state, so the switch is corrected when the user comes back.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.AccountManager2;
import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;
import com.kyleduo.switchbutton.SwitchButton;

public class ConfirmLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_lock_confirm_lock);
        initToolBar("密码锁");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are bound and the state is re-read on every resume, not once at creation, so a
        // lock turned on or off in another screen shows here on return.
        bindViews();
        refreshLockState();
    }

    SwitchButton lockSwitch;
    LinearLayout changePwdLayout;

    public void bindViews() {
        lockSwitch = (SwitchButton) findViewById(R.id.sv_lock);
        changePwdLayout = (LinearLayout) findViewById(R.id.ll_changepwd);
    }

    public void refreshLockState() {
        if (AccountManager2.isAppLockOn()) {
            lockSwitch.setCheckedImmediately(true);//更新开关状态
            changePwdLayout.setVisibility(View.VISIBLE);//显示修改密码选择器
        } else {
            lockSwitch.setCheckedImmediately(false);
            changePwdLayout.setVisibility(View.GONE);//隐藏修改密码选择器
        }

        // Returning true swallows all touches, so the switch's own toggle never runs. On finger
        // lift the current checked state picks the action: checked leads to the disable flow,
        // unchecked to the set-password flow.
        lockSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lockSwitch.isChecked()) {
                        UIShowManager.showPassWord(ConfirmLockActivity.this);
                    } else {
                        lockSwitch.onSaveInstanceState();
                        UIShowManager.showSetPwd(ConfirmLockActivity.this);
                        changePwdLayout.setVisibility(View.GONE);//隐藏修改密码选择器
                    }
                }
                return true;
            }
        });

        changePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showOldPwd(ConfirmLockActivity.this);
            }
        });
    }
}
