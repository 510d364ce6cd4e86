/*
 * Entry screen that offers login and registration buttons and shows a logo chosen by locale. On
 * create it tells the login manager that the welcome screen is showing. Releasing the back key
 * twice within two seconds exits the whole process, while a single release only shows a quit hint.
 */
package com.nordenix.intergration.module.manager.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.util.CountryUtil;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade animations are set here. The exit path in onKeyUp later replaces them with
        // no_zero_duration before leaving.
        setInOutAnimation(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.mgr_login_welcom_activity);
        initView();
        ModuleMgr.getLoginMgr().setInWelcome(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.v2_welcome_login_text).setOnClickListener(this);
        findViewById(R.id.v2_welcome_re_button).setOnClickListener(this);
        logoImageView = ((ImageView) findViewById(R.id.iv_logo));
        // A Chinese locale shows the Chinese logo; any other locale shows the English one.
        if (CountryUtil.isChineseLocale()) {
            logoImageView.setImageResource(R.mipmap.id_logo_imageview_login_ch);
        } else {
            logoImageView.setImageResource(R.mipmap.id_logo_imageview_login_en);
        }
    }

    // 再点一次退出
    private boolean mDoubleClickExit = true;
    /**
     * Time of the last back release that did not exit, in milliseconds. It starts at 0, so the
     * first release is always far more than 2000 ms later and only shows the hint.
     */
    private long firstExitTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean run = false;
        // Only a back key without key repeat is handled and reported as consumed; every other key
        // returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            long secondExitTime = System.currentTimeMillis();
            run = true;
            // For example, with releases at 1000 ms and 2500 ms, the gap is 1500, which is under
            // 2000, so the second release exits. A gap of 2000 or more instead starts a new
            // two-second window from that release.
            if (mDoubleClickExit && (secondExitTime - firstExitTime) < 2000) {
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                // After back(), System.exit ends the process; if it throws, killProcess on the
                // app's own pid is tried, and a second failure is ignored.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e1) {
                    }
                }
            } else {
                firstExitTime = secondExitTime;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                mDoubleClickExit = true;
            }
        }
        return run;
    }

    @Override
    public void onClick(View v) {
        // The login text opens the login screen and the register button opens registration.
        switch (v.getId()) {
            case R.id.v2_welcome_login_text:
                UIShowManager.showLogin(this);
                break;
            case R.id.v2_welcome_re_button:
                UIShowManager.showRegister(this);
                break;

        }
    }
}
