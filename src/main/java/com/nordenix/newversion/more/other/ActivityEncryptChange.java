/*
 * Second step of changing the encrypted area's password. The user enters a verification code sent
 * to the account passed in the "account" extra, plus a new password typed twice. initEncryptChange
 * binds the views, starts a 60-second resend countdown and wires the click handlers. The resend
 * button stays disabled until the countdown ends, and each successful resend restarts it.
 * Submitting validates the pair locally through passwordIsOk, and only then sends account, code
 * and password to updateDirPwd, finishing the screen on success.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 设置的修改密码界面。向用户展示验证码设置的界面
 * 修改加密盘 第二步
 */

public class ActivityEncryptChange extends BaseActivity {
    /**
     * Created and started in initReSendTimer during onCreate. onDestroy cancels it so no tick
     * touches reSendText after the activity is gone.
     */
    private CountDownTimer timer;
    private TextView reSendText;
    private EditText inputCheck, inputPass, confirmPass;
    private ImageView changePassIcon;
    private String account;
    /**
     * True masks both password fields. It is flipped by the eye control and applied by
     * refreshPassInput.
     */
    private boolean isHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_encrypt_change);
        initEncryptChange();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化隐藏文件夹二次密码修改
     */
    private void initEncryptChange() {
        // Order matters. initBasicValue reads the account used in the info text and in resend
        // requests, and initEditView must bind the views before the timer, the listeners and
        // refreshPassInput use them.
        initBasicValue();
        initEditView();
        initReSendTimer();
        initFunView();
        refreshPassInput();
    }

    /**
     * 初始化基础数据
     */
    private void initBasicValue() {
        // Null if the caller sent no such extra. It is inserted into the info text and passed to
        // both server calls without a check.
        account = this.getIntent().getStringExtra("account");
        isHidden = true;
        initToolBar(getResources().getString(R.string.more_safeArea_changePassword_title));
        TextView textView = (TextView) findViewById(R.id.v3_encrypt_change_info);
        textView.setText(String.format(getResources().getString(R.string.login_newDeviceAuthorization_sendTags), account));
    }

    /**
     * 初始化编辑视图
     */
    private void initEditView() {
        inputCheck = (EditText) findViewById(R.id.v3_encrypt_change_check);
        inputPass = (EditText) findViewById(R.id.v3_encrypt_change_pass);
        confirmPass = (EditText) findViewById(R.id.v3_encrypt_change_input);
        changePassIcon = (ImageView) findViewById(R.id.v3_encrypt_change_icon);
        reSendText = (TextView) findViewById(R.id.v3_encrypt_change_send);
        // Disabled while the first countdown runs; onFinish re-enables it.
        reSendText.setEnabled(false);
        refreshPassInput();
    }


    /**
     * 延时
     */
    private void initReSendTimer() {
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives the whole seconds left, e.g. 42500 ms shows "42s".
                reSendText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reSendText.setTextColor(0xff007ee5);
                reSendText.setText(getResources().getString(R.string.all_resend));
                reSendText.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * 初始化交互视图
     */
    private void initFunView() {
        reSendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        findViewById(R.id.v3_encrypt_change_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHidden = !isHidden;
                refreshPassInput();
            }
        });
        findViewById(R.id.v3_encrypt_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed, with no empty check; only the passwords are
                // validated.
                String passCheck = inputCheck.getText().toString();
                String passOk = passwordIsOk();
                if (passOk != null) {
                    checkNewPassword(passOk, passCheck);
                }
            }
        });
    }


    /**
     * 重新发送验证码
     */
    private void resendCode() {
        LoadingDialog.showLoading(this);
        ModuleMgr.getLoginMgr().sendFindDirPwdCode(account, "", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // On success the button is greyed and disabled again and the same timer restarts,
                // giving another 60-second wait. On failure the button stays enabled, so the user
                // can retry at once.
                if (responseHttp.isOk()) {
                    LoadingDialog.dismiss();
                    reSendText.setTextColor(0xffbfbfbf);
                    reSendText.setEnabled(false);
                    timer.start();
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
            }
        });
    }

    /**
     * 隐藏密码
     */
    private void refreshPassInput() {
        changePassIcon.setImageResource(isHidden ? R.mipmap.mgr_login_eye_icon : R.mipmap.mgr_app_common_eye_look);
        inputPass.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        confirmPass.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Moves the caret to the end of each field, so typing continues after the last character
        // when visibility is toggled.
        confirmPass.setSelection(confirmPass.getText().length());
        inputPass.setSelection(inputPass.getText().length());
    }

    /**
     * 检测密码是否相同
     */
    private String passwordIsOk() {
        String confirmation = confirmPass.getText().toString();
        String password = inputPass.getText().toString();
        String result = null;
        if (password.length() < 6) {
            ToastUtil.show(getResources().getString(R.string.all_passwordPlaceholder));
        } else if (!confirmation.equals(password)) {
            ToastUtil.show(getResources().getString(R.string.more_safeArea_setPassword_inputAlert_passwordNotSame));
        } else {
            result = password;

        }
        return result;
    }

    /**
     * 提交新密码
     */
    private void checkNewPassword(String password, String passCode) {
        // The loading dialog is dismissed once the server responds, on success or on failure.
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getUserMgr().updateDirPwd(account, passCode, password, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    LoadingDialog.dismiss();
                    ToastUtil.show(getResources().getString(R.string.modified_successfully));
                    ActivityEncryptChange.this.finish();
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show(responseHttp.getException().getMsg());
                }
            }
        });
    }

}
