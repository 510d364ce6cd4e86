/*
 * Verifies the code the user received and binds the target address to the account. The sure button
 * first calls verifyBindCode and, only if that succeeds, bind with the same three values. After
 * the success message it stores the address as the user's phone or email by intent type,
 * broadcasts mgr_userInfo_change and closes this and earlier screens. A 60-second CountDownTimer,
 * started when the views are set up, shows the remaining seconds; when it ends, tv_time becomes a
 * resend link that requests a new code and restarts the countdown.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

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
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class EnterVertification extends BaseActivity implements View.OnClickListener {
    private EditText et_vertification;
    private Button bt_sure;
    private TextView tv_recive;
    private TextView tv_time;
    /**
     * Not the typed code: holds the "val" extra, which is shown in tv_recive, sent with every
     * request and finally stored as phone or email.
     */
    private String code;
    /**
     * The "zone" extra, passed unchanged to every request.
     */
    private String zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_enter_vertification);
        initView();
        initData();
        initToolBar(getResources().getString(R.string.changePassword_identifyingCode_title));
    }

    private void initData() {
        code = getIntent().getStringExtra("val");
        zone = getIntent().getStringExtra("zone");
        // The address is inserted into the prompt through String.format.
        tv_recive.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_topText), code));
    }

    private void initView() {
        et_vertification = (EditText) findViewById(R.id.et_vertification);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        // Clicks on the input field reach onClick but match no case there, so they have no effect.
        et_vertification.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        // Assigned before timer.start below, because the timer's callbacks write to tv_time.
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recive = (TextView) findViewById(R.id.tv_recive);

        et_vertification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled while the code is empty or longer than six characters.
                if (TextUtils.isEmpty(s.toString()) || s.length() > 6) {
                    bt_sure.setEnabled(false);
                } else {
                    bt_sure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Starts the first countdown as soon as the views exist.
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                LoadingDialog.showLoading(this);
                // Read once and reused for both requests, so verify and bind send the same code
                // even if the field changes in between.
                final String inputCode = et_vertification.getText().toString();
                ModuleMgr.getLoginMgr().verifyBindCode(code, inputCode, zone, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            // bind is attempted only after verifyBindCode succeeds; either failure
                            // shows the server's message and leaves the screen open for another
                            // try.
                            ModuleMgr.getUserMgr().bind(code, inputCode, zone, new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp responseHttp) {
                                    if (responseHttp.isOk()) {
                                        LoadingDialog.showWithMessageThenCallback(EnterVertification.this,
                                                getResources().getString(R.string.changePassword_identifyingCode_identifySuccessfully), new DelayUtil.SuccessCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // Runs after the success message is shown; the
                                                        // intent type decides which UserInfo field receives
                                                        // the address, and any other type updates neither
                                                        // but still broadcasts.
                                                        switch (getIntent().getType()) {
                                                            case "phone_type":
                                                                ModuleMgr.getUserMgr().getUserInfo().setPhone(code);
                                                                break;
                                                            case "email_type":
                                                                ModuleMgr.getUserMgr().getUserInfo().setEmail(code);
                                                                break;
                                                        }
                                                        // Broadcast with no payload; listeners such as
                                                        // EmailBindedActivity reread UserInfo themselves.
                                                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), null);
                                                        finishBefore();
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        LoadingDialog.showWithMessage(EnterVertification.this, responseHttp.getException().getMsg());
                                    }
                                }
                            });
                        } else {
                            LoadingDialog.showWithMessage(EnterVertification.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.tv_time:
                LoadingDialog.showLoading(this);
                // The resend uses the two-argument form with the address and zone.
                ModuleMgr.getLoginMgr().sendBindCode(code, zone, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            LoadingDialog.showWithMessageThenCallback(EnterVertification.this, getResources().getString(R.string.setting_sendLogFile_sending_prompt_success), new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // After a successful resend the link gets its inactive color
                                    // and is detached before the countdown restarts, so taps
                                    // during the new countdown do nothing.
                                    tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                    tv_time.setOnClickListener(null);
                                    timer.start();
                                }
                            });
                        } else {
                            LoadingDialog.showWithMessage(EnterVertification.this, responseHttp.getException().getMsg());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from writing to the views of a finishing activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 60000 ms in total with a tick every 1000 ms; a field initializer, so the timer exists before
     * onCreate starts it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Seconds are millisUntilFinished / 1000 with integer division, e.g. 42750 ms shows
            // 42; the intent type selects the phone or email wording, and any other type leaves
            // the text unchanged.
            switch (getIntent().getType()) {
                case "phone_type":
                    tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_phone), String.valueOf(millisUntilFinished / 1000)));
                    break;
                case "email_type":
                    tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_email), String.valueOf(millisUntilFinished / 1000)));
                    break;
            }
        }

        public void onFinish() {
            tv_time.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
            // This color marks the link as active, in contrast to the one set when a resend starts
            // a new countdown.
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            // The resend click is only armed when the countdown ends; it is detached again when
            // a new countdown starts.
            tv_time.setOnClickListener(EnterVertification.this);
        }
    };
}
