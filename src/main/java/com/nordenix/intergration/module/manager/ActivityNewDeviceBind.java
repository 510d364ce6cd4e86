/*
 * Verifies a new device with a code sent to the account held in the login manager's register info,
 * then logs in with that account's stored password plus the typed code. initView sends the first
 * code and starts a 60-second countdown; when it ends, the countdown label becomes a resend link,
 * and a successful resend detaches the link and restarts the timer. The LoginUtil subclass enables
 * the confirm button once six characters are typed. After login, AppConfig.currentCluster decides
 * between the main screen and storage activation, and two specific error codes get their own
 * handling.
 */
package com.nordenix.intergration.module.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * 新设备登录验证
 */
public class ActivityNewDeviceBind extends BaseActivity implements View.OnClickListener {

    private TextView tv_receive;
    private EditText et_vertification;
    private Button bt_sure;
    private TextView tv_time;
    /**
     * onCreate replaces this default with the "zone" extra, whatever that extra holds, before any
     * request uses it.
     */
    private String zone = "+86";
    /**
     * Taken from the login manager in initView; its account and password feed every send-code and
     * login call on this screen.
     */
    private RegisterInfo regData;

    //用以判断用户输入的验证码是否符合规范
    private LoginUtil loginUtil = new LoginUtil(this) {
        // Enables confirm only at six or more characters: five typed characters leave it disabled,
        // and the sixth enables it.
        @Override
        public void checkInputFormatCorrect() {
            if (et_vertification.getText().toString().length() >= 6) {
                bt_sure.setEnabled(true);
            } else {
                bt_sure.setEnabled(false);
            }
        }
    };

    /**
     * Counts down 60 seconds in one-second ticks; the label shows whole seconds by integer
     * division, so 42700 ms remaining prints 42.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_time.setText(String.format(getResources().getString(R.string.changePassword_identifyingCode_bottomText_phone), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            tv_time.setText(getResources().getString(R.string.changePassword_identifyingCode_bottomText_resend));
            tv_time.setTextColor(Color.parseColor("#658fe1"));
            // The resend handler is attached only here, so tapping the label during a countdown
            // does nothing.
            tv_time.setOnClickListener(ActivityNewDeviceBind.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_new_device_auth);
        zone = getIntent().getStringExtra("zone");
        initView();
        initToolBar(getResources().getString(R.string.login_newDeviceAuthorization_title));
    }

    private void initView() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        // The send notice is formatted with an empty argument; the account itself is shown
        // separately in tv_receive.
        tv_top_title.setText(String.format(getResources().getString(R.string.login_newDeviceAuthorization_sendTags), ""));
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        et_vertification = (EditText) findViewById(R.id.et_vertification);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_receive.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        loginUtil.setCheckEditText(et_vertification);
        regData = ModuleMgr.getLoginMgr().getRegisterInfo();
        tv_receive.setText("" + regData.getAccount());
        // The first code is sent with a null callback, so its result is never reported here; the
        // countdown starts regardless.
        ModuleMgr.getLoginMgr().sendCodeBind(regData.getAccount(), zone, null);
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reachable only after onFinish has made this activity tv_time's click listener.
            case R.id.tv_time:
                LoadingDialog.showLoading(this);
                //重发
                ModuleMgr.getLoginMgr().sendCodeBind(regData.getAccount(), zone, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        if (response.isOk()) {
                            LoadingDialog.showWithMessageThenCallback(ActivityNewDeviceBind.this, getResources().getString(R.string.setting_sendLogFile_sending_prompt_success), new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // Removing the listener and restarting the timer returns the
                                    // label to countdown mode until the next onFinish.
                                    tv_time.setOnClickListener(null);
                                    tv_time.setTextColor(Color.parseColor("#cfcfcf"));
                                    timer.start();
                                }
                            });
                        } else {
                            LoadingDialog.showWithMessage(ActivityNewDeviceBind.this, response.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.bt_sure:
                //登录
                LoadingDialog.showLoadingThenCallback(this, new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        String ac = et_vertification.getText().toString();
                        LoadingDialog.showLoading(ActivityNewDeviceBind.this);
                        // Without both a stored account and password there is nothing to log in
                        // with, so the dialog closes and a request-failure toast appears instead.
                        if (regData.getAccount() != null && regData.getPassword() != null) {
                            // The typed code goes as the fourth argument, after the stored
                            // account, password and zone.
                            ModuleMgr.getLoginMgr().loginWithPassword(regData.getAccount(), regData.getPassword(), zone, ac, new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp response) {
                                    if (response.isOk()) {
                                        LoadingDialog.showWithMessageThenCallback(ActivityNewDeviceBind.this, getResources().getString(R.string.login_success), new DelayUtil.SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // A null current cluster sends the user to storage
                                                // activation; otherwise showMainAndClear opens the
                                                // main screen.
                                                if (AppConfig.currentCluster == null) {
                                                    UIShowManager.showActivateStorageBoot(ActivityNewDeviceBind.this);
                                                } else {
                                                    Logger2.withTag(getClass().getSimpleName()).log("login success startMain " + AppConfig.currentCluster);
                                                    UIShowManager.showMainAndClear(ActivityNewDeviceBind.this);
                                                }
                                            }
                                        });
                                    } else if (response.getException().getCode() == 2017) {
                                        // Error code 2017 is handled as a wrong password: it is
                                        // logged, the password-failure string is toasted, and the
                                        // loading dialog closes.
                                        Logger2.withTag(getClass().getSimpleName()).log("login failed " + response.getException().getMsg());
                                        ToastUtil.show(getResources().getString(R.string.all_password_fail));
                                        LoadingDialog.dismiss();
                                    } else if (response.getException().getCode() == 90007) {
                                        // For code 90007 the server message is shown in a dialog
                                        // whose action button sends a detach code and, on success,
                                        // opens the release-device screen with the stored account,
                                        // password and zone.
                                        LoadingDialog.dismiss();
                                        CommonAlertDialog dialog = new CommonAlertDialog(ActivityNewDeviceBind.this, response.getException().getMsg());
                                        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                                        dialog.addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                LoadingDialog.showLoading(ActivityNewDeviceBind.this);
                                                // An empty account skips the request and shows an
                                                // operation-failed message instead.
                                                if (!TextUtils.isEmpty(regData.getAccount())) {
                                                    ModuleMgr.getLoginMgr().sendDetachCode(regData.getAccount(), zone, new IRequestHttpCallBack() {
                                                        @Override
                                                        public void callBack(ResponseHttp response) {
                                                            if (response.isOk()) {
                                                                LoadingDialog.dismiss();
                                                                UIShowManager.showReleaseDeviceBind(ActivityNewDeviceBind.this, regData.getAccount(), regData.getPassword(), zone);
                                                            } else {
                                                                LoadingDialog.showMessage(response.getException().getMsg());
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    LoadingDialog.showMessage(getResources().getString(R.string.all_operationFailed));
                                                }
                                            }
                                        });
                                        // The dialog cannot be cancelled, so the user must pick
                                        // either the cancel button or the action button.
                                        dialog.setCancelable(false);
                                        dialog.show4();
                                    } else {
                                        Logger2.withTag(getClass().getSimpleName()).log("login failed " + response.getException().getMsg());
                                        // Any other error code is logged and its server message
                                        // shown through the loading dialog.
                                        LoadingDialog.showWithMessage(ActivityNewDeviceBind.this, response.getException().getMsg());
                                    }
                                }
                            });
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtil.show(getResources().getString(R.string.all_data_request_fail));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops any pending tick from updating views after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to LoginUtil.exitDialog instead of closing the screen; other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loginUtil.exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
