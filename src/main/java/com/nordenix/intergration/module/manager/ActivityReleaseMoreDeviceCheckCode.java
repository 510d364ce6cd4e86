/*
 * Completes a login that needs a code, using the account, zone, password and lpsust passed as
 * intent extras. onCreate starts a 60-second countdown that hides the resend link until it ends;
 * resending calls sendDetachCode and restarts the countdown on success. A text watcher enables the
 * confirm button once the code has six characters. login picks the token-mode call with lpsust or
 * the password call with the code, then opens the main screen when AppConfig.currentCluster is
 * set, or storage activation otherwise.
 */
package com.nordenix.intergration.module.manager;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * 登录验证码校验
 */
public class ActivityReleaseMoreDeviceCheckCode extends BaseActivity {

    /**
     * Read from the extras in onCreate; the account is shown only when non-empty, but it is used
     * for resending and for both login calls.
     */
    private String account, zone;
    private String password;
    /**
     * Passed only to the token-mode login call.
     */
    private String lpsust;
    private TextView checkCodeTextView, timeTextView, resendTextView;
    private TextView editCodeTextView;
    private Button confirmBtn;

    /**
     * Ticks show labels such as "42s" for 42700 ms by integer division; onFinish resets the label
     * and swaps it for the resend link.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeTextView.setText(String.valueOf(millisUntilFinished / 1000 + "s"));
        }

        @Override
        public void onFinish() {
            timeTextView.setVisibility(View.GONE);
            // Resetting means the label shows the full time when the countdown is next made
            // visible, until the first tick overwrites it.
            timeTextView.setText("60s");
            resendTextView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_more_device_check_code);
        initToolBar(getResources().getString(R.string.all_login));

        account = getIntent().getStringExtra("account");
        zone = getIntent().getStringExtra("zone");
        password = getIntent().getStringExtra("password");
        lpsust = getIntent().getStringExtra("lpsust");

        initView();
        initListener();
        // Opening the screen sends no code; only resendCode requests one.
        timeStart();
    }

    @Override
    public void onDestroy() {
        // Stops ticks from updating views once the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        checkCodeTextView = (TextView) findViewById(R.id.tv_check_code_account);
        if (!TextUtils.isEmpty(account)) {
            checkCodeTextView.setText(String.format(getResources().getString(R.string.login_newDeviceAuthorization_sendTags), account));
        }

        editCodeTextView = (TextView) findViewById(R.id.edit_check_code_number);
        timeTextView = (TextView) findViewById(R.id.tv_time);
        resendTextView = (TextView) findViewById(R.id.tv_resend_code);
        confirmBtn = (Button) findViewById(R.id.btn_check_code);
    }

    private void initListener() {

        editCodeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled above five characters: "12345" keeps it disabled, "123456"
                // enables it, and deleting back below six disables it again.
                if (s.length() > 5) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendCode();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void timeStart() {
        // The countdown label and the resend link are flipped together so they are never visible
        // at the same time; onFinish flips them back.
        timer.start();
        timeTextView.setVisibility(View.VISIBLE);
        resendTextView.setVisibility(View.GONE);
    }

    /**
     * 重发验证码
     */
    private void resendCode() {
        LoadingDialog.showLoading(this);
        // Resending uses sendDetachCode with the account and zone from the extras.
        ModuleMgr.getLoginMgr().sendDetachCode(account, zone, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    // The countdown restarts only on success; on failure the resend link stays
                    // visible so the user can try again.
                    timeStart();
                } else {
                    LoadingDialog.showMessage(response.getException().getMsg());
                }
            }
        });
    }

    private void login() {
        LoadingDialog.showLoading(this);
        // isTokenLoginMode chooses between the lpsust-based call and the password-based call; both
        // send the typed code.
        if (ModuleMgr.getLoginMgr().isTokenLoginMode()) {
            ModuleMgr.getLoginMgr().loginLenovoWithUname(lpsust,
                    account,
                    editCodeTextView.getText().toString(),
                    new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            // Token mode navigates right after dismissing, without the success
                            // message that password mode shows.
                            if (response.isOk()) {
                                LoadingDialog.dismiss();
                                if (AppConfig.currentCluster != null) {
                                    UIShowManager.showMainAndClear(ActivityReleaseMoreDeviceCheckCode.this);
                                } else {
                                    UIShowManager.showActivateStorageBoot(ActivityReleaseMoreDeviceCheckCode.this);
                                }
                            } else {
                                LoadingDialog.dismiss();
                                ToastUtil.show(response.getException().getMsg());
                            }
                        }
                    });
        } else {
            // The fifth argument is passed as null.
            ModuleMgr.getLoginMgr().loginWithPasswordRmCode(account,
                    this.password,
                    this.zone,
                    editCodeTextView.getText().toString(), null,
                    new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            if (response.isOk()) {
                                LoadingDialog.showWithMessageThenCallback(ActivityReleaseMoreDeviceCheckCode.this, getResources().getString(R.string.login_success), new DelayUtil.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (AppConfig.currentCluster != null) {
                                            UIShowManager.showMainAndClear(ActivityReleaseMoreDeviceCheckCode.this);
                                        } else {
                                            UIShowManager.showActivateStorageBoot(ActivityReleaseMoreDeviceCheckCode.this);
                                        }
                                    }
                                });

                            } else {
                                // Errors show the server message through the loading dialog, and
                                // the screen stays open so the code can be typed again.
                                LoadingDialog.showWithMessage(ActivityReleaseMoreDeviceCheckCode.this, response.getException().getMsg());
                            }
                        }
                    });
        }

    }
}
