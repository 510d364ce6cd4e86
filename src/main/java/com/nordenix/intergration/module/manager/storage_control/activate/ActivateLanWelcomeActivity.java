/*
 * Intermediate step of the activation flow that asks the user to connect a network cable. It uses
 * a close-icon toolbar and a custom open animation, and its Next button only finishes the screen,
 * returning to whatever launched it.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;

/**
 * 激活引导的流程的中转页面
 */

public class ActivateLanWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This registration is made before super.onCreate runs.
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_welcome_activity);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initToolBar("请先连接网线", R.mipmap.ic_close_white_48dp);
        initWelcomeView();
    }

    private void initWelcomeView() {
        initNextText();
        initNoneNetwork();
    }

    private void initNextText() {
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initNoneNetwork() {
    }


}
