/*
 * Second step of phone registration. It shows the number passed in the current_account extra,
 * collects the SMS code and a new password, and submits them with the phone_area_code string
 * through a RegisterByPhoneTask. onCreate sets up an SmsCodeReader when READ_SMS is available,
 * disables the resend button and starts a CountdownThread; tapping resend runs a SendSmsCodeTask.
 * Tasks and listeners report back through the static helpers, which clear the shared fields
 * sendCodeTask, registerTask, progressDialog and hasError; those null checks keep one task of each
 * kind running at a time. onDestroy cancels the send, unregisters the reader and dismisses the
 * dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ImgCodeDialog;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class RegistByPhoneActivitySecondStep extends BaseActivity2 implements View.OnClickListener {
    EditText verifyCodeEdit;
    private String currentAccount;
    /**
     * Created only when READ_SMS is held; on Android M and later it may wait for the permission
     * result.
     */
    SmsCodeReader smsReader;
    RegisterByPhoneTask registerTask;
    TextView resendButton;
    TextView errorMsg;
    Button commitButton;
    ProgressDialog progressDialog;
    String sessionId;
    String requestId;
    /**
     * Non-null while an SMS send is running; requestVerifyCode starts a new one only when this is
     * null.
     */
    SendSmsCodeTask sendCodeTask;
    ImgCodeDialog helper;
    String resendText = null;
    boolean sending = false;
    /**
     * Set by showError and markError, cleared by hideError.
     */
    boolean hasError = false;
    private String verifyCode;
    private String password;
    private String regId;
    private String appPackageName;
    private TextView phoneText;
    EditText passwordEdit;
    ImageView passwordVisibleIcon;
    RelativeLayout passwordLayout;
    private RelativeLayout titleLayout;

    // 以下静态方法供任务及监听器回调使用
    static void resetResendButton(RegistByPhoneActivitySecondStep step) {
        step.resendButton.setText(step.getString(ResourceUtil.getResourceId(step, "string",
                "com_lenovo_lsf_string_send_again")));
        step.resendButton.setEnabled(true);
        step.sendCodeTask = null;
    }

    /**
     * Assumes a dialog exists. Clearing both the dialog and the task makes the next commit build a
     * fresh dialog and task.
     */
    static void dismissProgress(RegistByPhoneActivitySecondStep step) {
        step.progressDialog.dismiss();
        step.progressDialog = null;
        step.registerTask = null;
    }

    /**
     * Always returns null after clearing the field, so it can sit on the right side of an
     * assignment.
     */
    static ProgressDialog clearProgressDialog(RegistByPhoneActivitySecondStep step) {
        step.progressDialog = null;
        return null;
    }

    static RegisterByPhoneTask clearRegisterTask(RegistByPhoneActivitySecondStep step) {
        step.registerTask = null;
        return null;
    }

    /**
     * Always returns true.
     */
    static boolean markError(RegistByPhoneActivitySecondStep step) {
        step.hasError = true;
        return true;
    }

    /**
     * INVISIBLE keeps the message's space in the layout.
     */
    static void hideError(RegistByPhoneActivitySecondStep step) {
        step.errorMsg.setVisibility(View.INVISIBLE);
        step.hasError = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning after finish() keeps the rest of setup from running for a closing activity.
        if (shouldFinish()) {
            finish();
            return;
        }
        setContentView(getLayoutId("com_lenovo_lsf_activity_regist_by_phone_step2"));
        resendText = getString(ResourceUtil.getResourceId(this, "string",
                "com_lenovo_lsf_string_resend"));
        // getStringExtra yields null for an absent extra; the value is shown and sent as is.
        currentAccount = getIntent().getStringExtra("current_account");
        regId = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");

        verifyCodeEdit = (EditText) findViewById(getViewId("verify_code_etext"));
        passwordEdit = (EditText) findViewById(getViewId("et_set_pwd_newpwd"));
        passwordLayout = (RelativeLayout) findViewById(getViewId("re_password"));
        passwordVisibleIcon = (ImageView) findViewById(getViewId("iv_set_pwd_visible_password"));
        titleLayout = (RelativeLayout) findViewById((getViewId("title_layout")));
        phoneText = (TextView) findViewById(getViewId("phone_send"));
        phoneText.setText(currentAccount);
        resendButton = (TextView) findViewById(getViewId("resend_btn"));
        resendButton.setOnClickListener(this);
        commitButton = (Button) findViewById(getViewId("commit_btn"));
        commitButton.setOnClickListener(this);
        errorMsg = (TextView) findViewById(getViewId("error_msg"));

        /** 注册短信验证码接收器 **/
        if (smsReader == null) {
	        // Before Android M the permission is granted at install, so the reader is built at
	        // once. From M on, it is built here only if READ_SMS is already granted; otherwise it
	        // is built in onRequestPermissionsResult once the user grants it.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            int permissionCheck = checkSelfPermission(Manifest.permission.READ_SMS);
	            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
	                requestPermissions(new String[]{Manifest.permission.READ_SMS},readSmsPermissionCode);
	            } else {
	                smsReader = new SmsCodeReader(this, new SmsCodeCallback(this));
	            }
	        } else {
	            smsReader = new SmsCodeReader(this, new SmsCodeCallback(this));
	        }
        }



        helper = new ImgCodeDialog(this);
        /** 定制化 */

        ThemeConfig tc = SettingsUtils.loadConfig(this);
        if (tc != null) {
            // Null colour and background fields fall back to the config's defaults; without a
            // config the layout keeps its own look.
            if (tc.statusBarColor == null) {
                SettingsUtils.setViewBackgroundColor(titleLayout,
                        tc.defaultColor);
                SettingsUtils.setStatusBarColor(RegistByPhoneActivitySecondStep.this, tc.defaultColor);
            } else {
                SettingsUtils.setStatusBarColor(this, tc.statusBarColor);
                SettingsUtils.setViewBackgroundColor(titleLayout,
                        tc.statusBarColor);
            }

            if (tc.textColor == null) {
                SettingsUtils.setTextColor(resendButton,
                        tc.defaultColor);
            } else {
                SettingsUtils.setTextColor(resendButton,
                        tc.textColor);
            }

            if (tc.buttonBackground == null) {
                SettingsUtils.setButtonBackground(commitButton, this,
                        "drawable", tc.defaultButtonBackground);
            } else {
                SettingsUtils.setButtonBackground(commitButton, this,
                        "drawable", tc.buttonBackground);
            }
        }

        /** 倒计时效果的实现 **/
        // disable button
        resendButton.setEnabled(false);
        verifyCodeEdit.addTextChangedListener(new VerifyCodeWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordWatcher(this));
        passwordVisibleIcon.setOnClickListener(new PasswordToggleListener(this));

        // begin count down
        CountdownThread countdown = new CountdownThread(this);
        // The resend button was disabled just above; it stays disabled until resetResendButton
        // re-enables it.
        countdown.start();
    }

	@Override
	public final void dispatchClick(View v) {
		super.dispatchClick(v);
	}

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public final String getTitleText() {
        return getString(getStringId("string_title_regist_by_phone"));
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: stop the pending send, unregister the SMS reader so it stops receiving,
        // then dismiss the dialog so its window is not left attached to a destroyed activity.
        if (sendCodeTask != null) {
            sendCodeTask.cancel(false);
            sendCodeTask = null;
        }
        if (smsReader != null) {
            smsReader.unregister();
            smsReader = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    final void requestVerifyCode() {
        // Clears any shown error text; if a send is already running, the tap does nothing else.
        errorMsg.setText("");
        if (sendCodeTask == null) {
            sendCodeTask = new SendSmsCodeTask(this);
            sendCodeTask.execute(currentAccount);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids here come from getViewId, the same way the views were found in onCreate.
        if (id == getViewId("resend_btn")) {
            requestVerifyCode();
        } else if (id == getViewId("commit_btn")) {
            verifyCode = verifyCodeEdit.getText().toString();
            // The password is trimmed before the checks but the code is not.
            password = passwordEdit.getText().toString().trim();
            boolean canSubmit = true;
            // The first failure wins, and the network check comes last. For example, a valid code
            // with password " " trims to empty and reports string_password_is_empty on the
            // password field.
            if (TextUtils.isEmpty(verifyCode)) {
                showError(getStringId("error_empty_verycode"), PhoneErrorField.VERIFY_CODE);
                canSubmit = false;
            } else if (!PasswordValidator.isValidVerifyCode(verifyCode)){
                showError(getStringId("string_captcha_pattern_is_wrong2"),
                        PhoneErrorField.VERIFY_CODE);
                canSubmit = false;
            } else if (TextUtils.isEmpty(password)) {
                showError(getStringId("string_password_is_empty"),
                        PhoneErrorField.PASSWORD);
                canSubmit = false;
            } else if (!PasswordValidator.isValidPassword(password)) {
                showError(getStringId("string_password_pattern_is_wrong"),
                        PhoneErrorField.PASSWORD);
                canSubmit = false;
            } else if (!NetUtil.isAvailable(this)) {
                showTip(ResourceUtil.getResourceId(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
                canSubmit = false;
            }
            if (canSubmit) {
                // The first submit builds and shows the dialog through DialogUtil; later submits
                // re-show the one kept.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(), (Dialog) progressDialog,
                            getString(ResourceUtil.getResourceId(this,
                                    "string", "com_lenovo_lsf_string_is_registing")));
                } else {
                    progressDialog.show();
                }
                if (registerTask == null) {
                    // The area code is read from a string resource, not from user input.
                    registerTask = new RegisterByPhoneTask(this);
                    registerTask.register(currentAccount, verifyCode,
                            getString(getStringId("phone_area_code")), regId, appPackageName, password);
                }
            }
        }
    }

    private void showError(int errorMsgId, int errorFlag) {
        // Only the two known flags change focus and background; any other flag just shows the
        // message.
        if (errorFlag == PhoneErrorField.VERIFY_CODE) {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
                    "drawable", "edite_background_error"));
        } else if (errorFlag == PhoneErrorField.PASSWORD) {
            passwordEdit.requestFocus();
            passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
                    "drawable", "edite_background_error"));
        }
        errorMsg.setText(errorMsgId);
        errorMsg.setVisibility(View.VISIBLE);
        hasError = true;
    }
    /**
     * A final field with a constant initializer is a compile-time constant, which is why it can
     * serve as a case label below.
     */
    private final int readSmsPermissionCode = 115;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case readSmsPermissionCode:
                // Granted: build the reader if none exists yet.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (smsReader == null) {
                        smsReader = new SmsCodeReader(this, new SmsCodeCallback(this));
                    }
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                    // Denied, but Android still allows asking again: SdkUtil may show its own
                    // tips, and if it returns false a plain OK dialog with no_such_permission_sms
                    // is shown. A denial without rationale shows nothing.
                    if (!SdkUtil.showRevokePermissionTips(this, Manifest.permission.READ_SMS, readSmsPermissionCode)) {
                        DialogUtil.buildDialog(this, null, ResourceUtil.getLenovoResourceId(this,"string", "no_such_permission_sms"), null,
                                -1, ResourceUtil.getLenovoResourceId(this,"string", "lenovouser_btn_ok"), true, null, true);
                    }
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
