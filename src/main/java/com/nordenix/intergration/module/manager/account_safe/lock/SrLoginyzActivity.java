/*
 * Asks the user to re-enter their password and, once the server accepts it, acts according to the
 * intent type. "launch" opens the main screen, "closePwd" turns the app-lock login state off and
 * closes this and earlier screens, and "oldPwd" closes them and opens the new-password screen.
 * Typing drives onTextChanged, which enables the send button at six or more characters and wires
 * its click to ModuleMgr.getUserMgr().checkPwd. The eye icon and its surrounding layout both pass
 * password-visibility toggling to loginUtil.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class SrLoginyzActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText et_password;
    Button bt_send;
    TextView tv_forget;
    ImageView iv_eye;
    /**
     * Captured once in init from the password field as it is at layout time; later typing does not
     * update it.
     */
    String account;
    private LinearLayout ll_img;
    /**
     * LoginUtil bound to this activity; the anonymous subclass gives checkInputFormatCorrect an
     * empty body, and this screen uses the instance only for the eye toggle in onClick.
     */
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrg_account_lock_srloginyz);
        setBackView(R.id.iv_arrow_left);
        setStatusBarColor(R.color.white);
        init();
    }

    /**
     * Looks up the views, then registers this activity as the field's text watcher and as click
     * listener for both the eye icon and ll_img, so a tap on either reaches onClick. The eye
     * starts with the hidden-password icon.
     */
    public void init() {
        et_password = (EditText) findViewById(R.id.et_password);
        account = et_password.getText().toString();
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        bt_send = (Button) findViewById(R.id.bt_send);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        et_password.addTextChangedListener(this);
        iv_eye.setOnClickListener(this);
        ll_img.setOnClickListener(this);
        iv_eye.setImageResource(R.mipmap.mgr_login_eye_icon);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forget-password link opens the find-password screen with true as its flag.
                UIShowManager.showFindPwdActivity(SrLoginyzActivity.this, true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button's enabled state follows the length, e.g. five characters disable it and the
        // sixth enables it. Each change at or above six sets a fresh click listener that replaces
        // the previous one, so a tap starts exactly one check.
        if (s.length() >= 6) {
            bt_send.setEnabled(true);
            bt_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialog.showLoading(SrLoginyzActivity.this);
                    // Sends the field's text as it is at tap time, not as it was when this
                    // listener was set.
                    ModuleMgr.getUserMgr().checkPwd(et_password.getText().toString(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if (responseHttp.isOk()) {
                                ToastUtil.show(getResources().getString(R.string.all_password_success));
                                // The intent type picks the follow-up to a correct password; a
                                // type matching none of the three leaves the screen open with only
                                // the success toast.
                                if (getIntent().getType().equals("launch")) {
                                    UIShowManager.showMainActivity(SrLoginyzActivity.this);
                                } else if (getIntent().getType().equals("closePwd")) {
                                    // Passes the stored app-lock password together with false to
                                    // updateLoginState, then confirms with a second toast.
                                    ModuleMgr.getUserMgr().updateLoginState(AccountManager2.getAppLockPwd(), false);
                                    ToastUtil.show(getResources().getString(R.string.all_password_dissolve));
                                    finishBefore();
                                    finish();
                                } else if (getIntent().getType().equals("oldPwd")) {
                                    ToastUtil.show(getResources().getString(R.string.all_password_success));
                                    finishBefore();
                                    finish();
                                    // finish only schedules this activity to close, so showNewPwd
                                    // still runs afterwards with this activity as its context.
                                    UIShowManager.showNewPwd(SrLoginyzActivity.this);
                                }
                            } else {
                                // A rejected password shows the server's message as a toast and
                                // keeps the screen open for another try.
                                ToastUtil.show(responseHttp.getException().getMsg());
                            }
                            // Dismissed on both outcomes, after the toasts.
                            LoadingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            bt_send.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View v) {
        // The icon and its surrounding layout share one case, so tapping either toggles visibility
        // the same way.
        switch (v.getId()) {
            case R.id.iv_eye:
            case R.id.ll_img:
                loginUtil.registerSwitchEysBut(ll_img, iv_eye, et_password);
                break;
        }
    }
}
