/*
 * Code-entry screen of the password recovery flow: it shows where the code was sent, counts down
 * 60 seconds before a resend is offered, and checks the typed code with the server. The countdown
 * timer is a field created with the activity, started when the views are bound and cancelled in
 * onDestroy. When it finishes, the countdown label turns into a resend link whose handler asks for
 * a new code and, on success, greys the label, removes the handler and restarts the countdown. A
 * verified code is passed with the account and zone to the new password screen.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * describe :the activity is receive code activity in find password or modify password
 */
public class FindPasswordForReceiveCodeActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_complete;
    private TextView tv_time;
    private TextView tv_recive;
    private String account, type, zone;
    private EditText et_vertification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this screen so the final step of the flow can close it together with the others.
        setWillBeFinished(this.getClass());
        setContentView(R.layout.mgr_account_find_password);
        initView();
        initData();
        initToolBar(getResources().getString(R.string.changePassword_identifyingCode_title));
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks and onFinish from writing to views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        zone = getIntent().getStringExtra("zone");
        // The account is placed into the top text so the user sees where the code went.
        tv_recive.setText(String.format(
                getResources().getString(R.string.changePassword_identifyingCode_topText), account));
    }

    private void initView() {
        et_vertification = (EditText) findViewById(R.id.et_vertification);
        bt_complete = (Button) findViewById(R.id.bt_complete);
        bt_complete.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recive = (TextView) findViewById(R.id.tv_recive);
        et_vertification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled while the code is empty or longer than 6 characters.
                if (TextUtils.isEmpty(s.toString()) || s.length() > 6) {
                    bt_complete.setEnabled(false);
                } else {
                    bt_complete.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The countdown begins as soon as the screen is built, since a code is taken to be already
        // on its way.
        timer.start();//start the timer
    }

    @Override
    public void onClick(View v) {
        // Declared final so the callbacks below can pass the same code on to the new password
        // screen.
        final String code = et_vertification.getText().toString();
        LoadingDialog.showLoading(this);
        ModuleMgr.getLoginMgr().verifyFindPwdCode(account, code, zone, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.showWithMessageThenCallback(FindPasswordForReceiveCodeActivity.this, getResources().getString(R.string.changePassword_identifyingCode_identifySuccessfully), new DelayUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // The verified code travels on because the last step sends it again
                            // together with the new password.
                            com.nordenix.manager.ui.UIShowManager.startEnterNewPassword(FindPasswordForReceiveCodeActivity.this, account, code, zone);
                        }
                    });
                } else {
                    // On failure the screen stays open so the user can correct the code or wait to
                    // resend.
                    LoadingDialog.showWithMessage(FindPasswordForReceiveCodeActivity.this, response.getException().getMsg());
                }
            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; onTick receives the time left, which is shown in
     * whole seconds.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The type extra is read again on every tick; only the exact value "phonetype" selects
            // the phone wording, and any other value, null included, gives the email wording.
            type = getIntent().getStringExtra("type");
            if ("phonetype".equals(type)) {
                // Integer division drops the fraction, so 59500 ms left is shown as 59 seconds.
                tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_phone), String.valueOf(millisUntilFinished / 1000)));
            } else {
                tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_email), String.valueOf(millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            // The label becomes the resend prompt and takes a highlight colour to show that it is
            // now clickable.
            tv_time.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            // The resend handler is attached only after the countdown ends and is removed when
            // the countdown restarts.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.showLoading(FindPasswordForReceiveCodeActivity.this);
                    // The resend uses the account and zone received from the previous screen, not
                    // anything typed here.
                    ModuleMgr.getLoginMgr().sendFindPwdCode(account, zone, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                LoadingDialog.showWithMessageThenCallback(FindPasswordForReceiveCodeActivity.this, getResources().getString(R.string.setting_sendLogFile_sending_prompt_success), new DelayUtil.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                        tv_time.setOnClickListener(null);
                                        // The same timer object is restarted, so a second
                                        // countdown of 60 seconds begins and ends in this onFinish
                                        // again.
                                        timer.start();
                                    }
                                });
                            } else {
                                LoadingDialog.showWithMessage(FindPasswordForReceiveCodeActivity.this, response.getException().getMsg());
                            }
                        }
                    });
                }
            });
        }
    };

}
