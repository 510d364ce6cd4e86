/*
 * Collects the verification code for activating an account by phone. On create it shows the
 * account from the "current_account" extra, disables the resend button, starts a CountdownTimer
 * and a ResendCodeTask2 that sends a code, and sets up an SmsCodeReader, asking for READ_SMS on
 * API 23 and above when it is not yet granted. Tapping activate validates the typed code and runs
 * a VerifyCodeTask4 with the account and the code. Tapping resend restarts the countdown and sends
 * again when no send is in flight.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.MessageUtils;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class ActivationbyPhoneActivity extends Activity implements android.view.View.OnClickListener
{
    /**
     * Loaded from com_lenovo_lsf_string_resend in onCreate.
     */
    String resendText = null;
    EditText codeInput;
    Button resendButton;
    Dialog progressDialog;
    CountdownTimer countdownTimer;
    ResendCodeTask2 resendTask;  
    private VerifyCodeTask4 verifyTask;
    private String account;
    SmsCodeReader smsReader;
    private String code;
    private TextView activeButton;
    /**
     * Request code that ties the READ_SMS request in onCreate to its result in
     * onRequestPermissionsResult.
     */
    private final int readSmsRequestCode = 110;

    /**
     * Drops the resend task reference, so the next startResendTask call can send again; always
     * returns null.
     */
    static ResendCodeTask2 clearResendTask(ActivationbyPhoneActivity activity)
    {
        activity.resendTask = null;
        return null;
    }

    // Re-enables the resend button once a new code may be requested
    static void resetResendButton(ActivationbyPhoneActivity activity)
    {
        activity.resendButton.setText(activity.getString(ResourceUtil.getResourceId(activity, "string",
                "com_lenovo_lsf_string_send_again")));
        activity.resendButton.setEnabled(true);
        // Clearing the task here as well means the next resend tap starts a fresh send.
        activity.resendTask = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ac_phone"));

        Intent activationIntent = getIntent();
        this.account = activationIntent.getStringExtra("current_account");
        this.resendText = getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_resend"));
        this.progressDialog = new ProgressDialog( this );
        TextView accountTextView = (TextView)findViewById(ResourceUtil.getResourceId(this, "id", "ac_name_phone"));
        accountTextView.setText(this.account);
        this.codeInput = ((EditText)findViewById(ResourceUtil.getResourceId(this, "id", "ac_verify_code_etext")));
        this.resendButton = ((Button)findViewById(ResourceUtil.getResourceId(this, "id", "ac_resend_btn")));
        // The button stays disabled until resetResendButton re-enables it.
        this.resendButton.setEnabled(false);
        this.resendButton.setOnClickListener(this);
        TextView cancelButton = (TextView)findViewById(ResourceUtil.getResourceId(this, "id", "ac_cancel"));
        cancelButton.setOnClickListener(this);
        this.activeButton = ((TextView)findViewById(ResourceUtil.getResourceId(this, "id", "ac_active")));
        this.activeButton.setOnClickListener(this);

        if (smsReader == null) {
            smsReader = new SmsCodeReader(this, new SmsReaderCallback(this, (byte) 0));
        }

        // On API 23 and above READ_SMS is a runtime permission; when it is missing it is
        // requested, and the answer comes back in onRequestPermissionsResult under
        // readSmsRequestCode.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, readSmsRequestCode);
            } else {
                smsReader = new SmsCodeReader(this, new SmsReaderCallback(this, (byte) 0));
            }
        } else {
            smsReader = new SmsCodeReader(this, new SmsReaderCallback(this, (byte) 0));
        }

        // The countdown and the first send both start on create, so a code goes out without any
        // tap on resend.
        this.countdownTimer = new CountdownTimer(this );
        this.countdownTimer.start();

        startResendTask();
        ThemeConfig theme = SettingsUtils.getThemeConfig(this);
        if (theme != null)
        {
            if (theme.buttonColor == null) {
                SettingsUtils.applyViewColor(this.activeButton, theme.defaultColor);
            } else {
                SettingsUtils.applyViewColor(this.activeButton, theme.buttonColor);
            }
        }
    }

    /**
     * Guards on the field, not on the task's status. While resendTask is non-null, calls do
     * nothing until clearResendTask or resetResendButton sets it to null.
     */
    private void startResendTask()
    {
        if (this.resendTask == null)
        {
            this.resendTask = new ResendCodeTask2(this, this);
            this.resendTask.execute(new String[] { this.account });
        }
    }

    protected void onDestroy()
    {
        // The progress dialog and the countdown are cancelled so that neither keeps running after
        // the activity is destroyed.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Finishing on stop means that leaving the screen ends the activation flow; coming back needs
     * a new launch.
     */
    protected void onStop()
    {
        super.onStop();
        finish();
    }

    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceUtil.getResourceId(this, "id",
                "ac_resend_btn")) {
            // The countdown restarts on every resend tap, even when startResendTask does nothing
            // because a send is still pending.
            this.countdownTimer.start();
            startResendTask();
        } else if (id == ResourceUtil.getResourceId(this, "id",
                "ac_cancel")) {
            finish();
        } else if (id == ResourceUtil.getResourceId(this, "id",
                "ac_active")) {
            boolean pass = true;
            // Checks run in order: empty, then format through PasswordValidator, then network. The
            // first failure shows its toast and stops the verification.
            this.code = this.codeInput.getText().toString();
            if (TextUtils.isEmpty(this.code)) {
                MessageUtils.showToast(this, "error_empty_verycode");
                pass = false;
            } else if (!PasswordValidator.isValidVerifyCode(this.code)) {
                MessageUtils.showToast(this, "string_captcha_pattern_is_wrong2");
                pass = false;
            } else if (!NetUtil.isAvailable(this)) {
                MessageUtils.showToast(this, "string_no_net_work");
                pass = false;
            }

            if (pass) {
                this.code = this.codeInput.getText().toString();
                // At most one verification runs at a time. Once it has finished, a new tap sends
                // the code again.
                if (this.verifyTask == null || this.verifyTask.getStatus() == AsyncTask.Status.FINISHED) {
                    this.verifyTask = new VerifyCodeTask4(this, (byte) 0);
                    this.verifyTask.execute(new String[] { this.account, this.code });
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case readSmsRequestCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A reader is built here only when none exists yet.
                    if (smsReader == null) {
                        smsReader = new SmsCodeReader(this, new SmsReaderCallback(this, (byte) 0));
                    }
                } else { //权限申请被禁用
                    // When the system says no rationale should be shown, for example after the
                    // user chose not to be asked again, nothing more is displayed.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                        // The revoke tips are checked for READ_SMS, the permission requested.
                        // The fallback dialog is shown when no tip was displayed.
                        if (!SdkUtil.showRevokePermissionTips(this, Manifest.permission.READ_SMS, readSmsRequestCode)) {
                            DialogUtil.buildDialog(this, null, ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"), null, -1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
                        }
                    }
                }
            }
            break;

            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

}
