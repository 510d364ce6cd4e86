/*
 * Lets the user set a new password for an account by entering a verification code sent to that
 * account. onCreate reads the account from the intent and then sets up four things in order: the
 * toolbar and info text, a 60-second resend countdown that starts at once, the show/hide toggle
 * for the two password fields, and the submit button. On submit, passwordIsOk checks the two
 * fields locally. Only a password that passes is sent to updateDirPwd with the account and code,
 * and a successful response closes the activity.
 */
package com.nordenix.intergration.module.file;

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

public class ActivityChangeEncryptPassword extends BaseActivity {
    /**
     * Read from the "Account" intent extra. It is shown in the info line and sent with both the
     * resend request and the update request.
     */
    private String account;
    private EditText inputPass, confirmPass, inputCheck;
    /**
     * True while both password fields mask their text. It is flipped by the eye toggle.
     */
    private boolean isHidden;
    private ImageView changePassIcon;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_change_hidden_pass);
        account = getIntent().getStringExtra("Account");
        initChangePass();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from writing into the views of an activity that is being
        // torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initChangePass() {
        initPresentValue();
        initCheckView();
        initPassInputView();
        initMainClick();
    }

    private void initPresentValue() {
        initToolBar("修改密码");
        // Must be set before initPassInputView runs, because refreshPassInput reads it to pick the
        // first icon and masking.
        isHidden = true;
        ((TextView) findViewById(R.id.v2_into_hidden_change_info)).setText("已发送验证码至：" + account);
    }

    private void initCheckView() {
        final TextView resendText = (TextView) findViewById(R.id.v2_into_hidden_change_re_sent);
        final View resendView = findViewById(R.id.v2_into_hidden_change_re_click);
        inputCheck = (EditText) findViewById(R.id.v2_into_hidden_check);
        // Counts down 60 seconds in one-second ticks. The resend control stays disabled until
        // onFinish turns it blue and enables it again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45500 ms remaining shows as 45 seconds.
                resendText.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                resendText.setTextColor(0xff007ee5);
                resendText.setText("重新发送");
                resendView.setEnabled(true);
            }
        };
        // Each resend greys the label, requests a new code, disables the control and restarts the
        // same timer for another full 60 seconds.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendText.setTextColor(0xffbfbfbf);
                setForgetClick();
                resendView.setEnabled(false);
                countDownTimer.start();
            }
        });
        // The countdown starts as soon as the screen opens, so the first resend is possible only
        // after 60 seconds.
        countDownTimer.start();
        resendView.setEnabled(false);
    }

    private void setForgetClick() {
        ModuleMgr.getLoginMgr().sendFindDirPwdCode(account, "", new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {

            }
        });

    }


    private void initPassInputView() {
        confirmPass = (EditText) findViewById(R.id.v2_into_hidden_change_re_pass);
        inputPass = (EditText) findViewById(R.id.v2_into_hidden_pass);
        changePassIcon = (ImageView) findViewById(R.id.v2_into_hidden_icon);
        findViewById(R.id.v2_into_hidden_change_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHidden = !isHidden;
                refreshPassInput();
            }
        });
        refreshPassInput();
    }

    private void refreshPassInput() {
        changePassIcon.setImageResource(isHidden ? R.mipmap.mgr_login_eye_icon : R.mipmap.mgr_app_common_eye_look);
        inputPass.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        confirmPass.setTransformationMethod(isHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so both fields put it back at
        // the end of their text.
        confirmPass.setSelection(confirmPass.getText().length());
        inputPass.setSelection(inputPass.getText().length());
    }

    private void initMainClick() {
        findViewById(R.id.v2_into_hidden_change_main_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkCode = inputCheck.getText().toString();
                // passwordIsOk shows its own toast and returns null on rejection, so the request
                // is sent only for a password that passed both checks.
                String pwd = passwordIsOk();
                if (pwd != null) {
                    checkNewPassword(pwd, checkCode);
                }
            }
        });

    }

    /**
     * The loading dialog is dismissed once the server responds, on success or on failure.
     */
    private void checkNewPassword(String newPass, String verifyCode) {
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getUserMgr().updateDirPwd(account, verifyCode, newPass, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    ToastUtil.show("密码修改成功");
                    finish();
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show(response.getException().getMsg());
                }
            }
        });
    }

    private String passwordIsOk() {
        String confirm = confirmPass.getText().toString();
        String input = inputPass.getText().toString();
        // Checks run in order: length first, then match. For example, "12345" fails on length
        // before the confirm field is compared, and an empty input also stops here.
        if (input.length() < 6) {
            ToastUtil.show("密码不能少于6位");
            return null;
        }
        if (!confirm.equals(input)) {
            ToastUtil.show("两次输入的密码不同，请重新输入");
            return null;
        }
        return input;
    }

}
