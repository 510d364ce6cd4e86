/*
 * Hosts the phone and email registration panels on one screen and switches between them. Both
 * panels are built here, placed in their containers and given this activity as their listener.
 * Each panel's switch link calls back here, and the callback changes the toolbar title and brings
 * the other container to the front. The phone panel is shown first.
 */
package com.nordenix.intergration.module.manager.login.reg;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.ui.CustomFrameLayout;

/**
 * 注册页面
 */
public class RegActivity extends BaseActivity implements RegEmailPanel.OnRegisterEmailEvent,RegPhonePanel.OnRegisterPhoneEvent {

    private LinearLayout ll_phone_register,ll_email_register;


    private RegPhonePanel registerPhonePanel;
    private RegEmailPanel registerEmailPanel;
    private CustomFrameLayout customFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_login_register_activity);
        initToolBar("注册：输入手机号");
        setWillBeFinished(getClass());
        ll_phone_register = (LinearLayout)findViewById(R.id.ll_phone_register);
        ll_email_register = (LinearLayout)findViewById(R.id.ll_email_register);
        customFrameLayout = (CustomFrameLayout)findViewById(R.id.ll_main);
        // The two ids registered here are the only ones later passed to showForeground.
        customFrameLayout.setList(new int[]{R.id.ll_phone_register,R.id.ll_email_register});

        registerPhonePanel = new RegPhonePanel(this);
        registerEmailPanel = new RegEmailPanel(this);
        // The listeners must be set before the panels' switch links are clicked, because the
        // panels call them without a null check.
        registerEmailPanel.setOnRegisterEmailEvent(this);
        registerPhonePanel.setOnRegisterPhoneEvent(this);
        ll_phone_register.addView(registerPhonePanel.getContentView());
        ll_email_register.addView(registerEmailPanel.getContentView());
        customFrameLayout.showForeground(R.id.ll_phone_register);


        ModuleMgr.getInstance().init();
    }

    /**
     * 切换到邮箱注册
     */
    @Override
    public void onPhoneEvent() {
        // The title and the visible panel change together, so the title keeps naming the input now
        // shown.
        setTitle("注册：输入邮箱地址");
        customFrameLayout.showForeground(R.id.ll_email_register);
    }

    @Override
    public void onPhoneFinish() {
        finish();
    }

    /**
     * 切换到手机号注册
     */
    @Override
    public void OnEmailEvent() {
        setTitle("注册：输入手机号");
        customFrameLayout.showForeground(R.id.ll_phone_register);
    }

    @Override
    public void onEmailFinish() {
        finish();
    }
}
