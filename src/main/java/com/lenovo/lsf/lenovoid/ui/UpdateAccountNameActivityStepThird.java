/*
 * Second step of the name change: the user enters the verification code sent to the new account.
 * On open it says where the code went, email or phone, judged by "@" in the current account. It
 * also starts the resend countdown and, for a new phone number, sets up an SmsCodeReader once
 * READ_SMS is available. The commit button checks the code and connectivity, then calls
 * VerifyCodeTask3.verify. startStepForth carries the new name, the current account and the entered
 * code to the password step. sendVerifyCode lets only one SendCodeTask run until clearSendCodeTask
 * nulls the field.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ImgCodeDialog;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class UpdateAccountNameActivityStepThird  extends BaseActivity2 implements View.OnClickListener {
	Button commitButton;
	TextView verifyCodeButton;
	ImgCodeDialog helper;
	String newAccountName;
	boolean hasError;
	TextView errorView;
	String verifyCode;
	String currentAccount;
	
	EditText verifyCodeEdit;
	private TextView sendStateView;
	private TextView newAccountView;
    private TextView noCodeView;
    SendCodeTask sendCodeTask;
	private RelativeLayout titleLayout;
	String savedTitle;
	String savedPhone;
	
	String resendText = null;

	// Entry points used by the listeners and the tasks of this screen.
	static void showErrorMessage(UpdateAccountNameActivityStepThird activity, int resId) {
		activity.showError(resId);
	}

	/**
	 * INVISIBLE keeps the error row's space, so hiding it does not move the code field or the
	 * buttons.
	 */
	static void clearError(UpdateAccountNameActivityStepThird activity) {
		activity.hasError = false;
		activity.errorView.setVisibility(View.INVISIBLE);
		activity.verifyCodeEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable", "edite_background_focus"));
	}

	/**
	 * Nulls the guard so the next sendVerifyCode can start a new task. It always returns null.
	 */
	static SendCodeTask clearSendCodeTask(UpdateAccountNameActivityStepThird activity) {
		activity.sendCodeTask = null;
		return null;
	}

	/**
	 * verifyCode holds the text captured at the last commit click and is null before any commit.
	 * SINGLE_TOP reuses a step-four instance already on top.
	 */
	static void startStepForth(UpdateAccountNameActivityStepThird activity) {
		Intent intent = new Intent(activity, UpdateAccountNameActivityStepForth.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("newAccountname", activity.newAccountName);
		intent.putExtra("current_account", activity.currentAccount);
		intent.putExtra("verifyCode", activity.verifyCode);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step2"));
		
		// Both extras come from startStepThird. contains is called on currentAccount below without
		// a null check, so it must be present.
		currentAccount = getIntent().getStringExtra("current_account");
		newAccountName = getIntent().getStringExtra("newAccountname");
        Log.i("uacc", "onActivityCreated()");
		resendText = getString(ResourceUtil.getResourceId(
				this, "string",
				"com_lenovo_lsf_string_resend"));
		verifyCodeEdit = (EditText) findViewById(getViewId("verify_code_etext"));
		verifyCodeButton = (TextView) findViewById(getViewId("verify_code_btn"));
		verifyCodeButton.setOnClickListener(this);
		
		commitButton = (Button) findViewById(getViewId("commit_btn"));
		commitButton.setOnClickListener(this);
		commitButton.setEnabled(false);
		
		errorView = (TextView) findViewById(getViewId("error_msg"));
		sendStateView = (TextView) findViewById(getViewId("send_state_tview"));
		newAccountView = (TextView) findViewById(getViewId("new_account_tview"));
	    noCodeView = (TextView)findViewById(getViewId("tv_no_getverifycode"));
		
	    titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
	    
	    noCodeView.setOnClickListener(new NoVerifyCodeListener(this));
	    
	    helper = new ImgCodeDialog(this);
	
		ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null){
	        if(config.customColor == null){
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.defaultColor);
	        	SettingsUtils.setStatusBarColor(this, config.defaultColor);
	        }else{
	        	SettingsUtils.setStatusBarColor(this, config.customColor);
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.customColor);
	        }
	        
	        if(config.textColor == null){
	        	SettingsUtils.setTextColor(verifyCodeButton, config.defaultColor);
	        	SettingsUtils.setTextColor(noCodeView, config.defaultColor);
	        }else{
	        	SettingsUtils.setTextColor(verifyCodeButton, config.textColor);
	        	SettingsUtils.setTextColor(noCodeView, config.textColor);
	        }
	        
	        if(config.customButtonBackground == null){
	        	SettingsUtils.setButtonBackground(commitButton, UpdateAccountNameActivityStepThird.this, "drawable", config.defaultButtonBackground);
	        }else{
	        	SettingsUtils.setButtonBackground(commitButton, UpdateAccountNameActivityStepThird.this, "drawable", config.customButtonBackground);
	        }
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(verifyCodeEdit, 0);
		
		// The SMS code can only be read automatically for phone accounts
		if (null != newAccountName) {
			if (!newAccountName.contains("@")) {
				// From Android 6.0, READ_SMS is a runtime permission. When it is missing, the
				// reader is created later in onRequestPermissionsResult. Earlier versions grant it
				// at install.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Marshmallow+
					if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.READ_SMS}, SMS_PERMISSION_REQUEST_CODE);
					} else {
						// permission has been granted, continue as usual
						initSmsListener();
					}
				} else {
					// pre-Marshmallow
					initSmsListener();
				}
			}
		}
		
		newAccountView.setText(newAccountName);
		
		// The wording follows the current account, while the SMS reading above follows the new
		// one.
		if(currentAccount.contains("@")){
			sendStateView.setText(getStringId("verifycode_sended_to_email"));
		}else{
			sendStateView.setText(getStringId("verifycode_sended_to_phone"));
		}

		// Runs on every open, so the resend button starts disabled and is handed to
		// CountdownThread2.
		startCountdown();
		
		verifyCodeEdit.addTextChangedListener(new VerifyCodeWatcher2(this));
	}
	
	private void initSmsListener() {
        // Because of the null check, repeated calls from onCreate or a later permission grant
        // create at most one reader.
        if (smsReader == null) {
            smsReader = new SmsCodeReader(this, new SmsCodeCallback2(
                    UpdateAccountNameActivityStepThird.this));
        }
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == getViewId("verify_code_btn")) {		
			sendVerifyCode();
		}else if (id == getViewId("commit_btn")) {
			verifyCode = verifyCodeEdit.getText().toString();
			boolean canRegist = true;
			
			if (TextUtils.isEmpty(verifyCode)) {
	            showError(getStringId("string_captcha_is_empty"));
				canRegist = false;
			}else if (!PasswordValidator.isValidVerifyCode(verifyCode)) {
				showError(getStringId("string_captcha_pattern_is_wrong2"));
				canRegist = false;
			} else if (!NetUtil.isAvailable(this)) {
				showToast("string_no_net_work");
				canRegist = false;
			}
			
			if(canRegist){
				// "+86" is passed as a fixed literal for every account, phone or email.
				new VerifyCodeTask3(this).verify(newAccountName,
						verifyCode, "+86");
			}
		}else if (id == getViewId("tv_no_getverifycode")) {
			Intent intent = new Intent(this, VerifyCodeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * A tap while a send is running starts no new task. The SMS reader, when present, is still
	 * told to start reading on every call.
	 */
	final void sendVerifyCode() {
		if(sendCodeTask == null){
			sendCodeTask = new SendCodeTask(this);
			sendCodeTask.execute(new String[] { newAccountName });
		}
    	if(smsReader != null){
    		smsReader.startReading();
    	}
	}    

	@Override
	public final String getTitleText() {
		return getString(getStringId("title_update_account_name"));
	}
	
	/**
	 * The resend button is disabled before it is handed to the thread, so it cannot be tapped
	 * while the countdown starts.
	 */
	final void startCountdown() {
		verifyCodeButton.setEnabled(false);
		CountdownThread2 cdt = new CountdownThread2(this, verifyCodeButton); 
		cdt.start();
	}
	
	   /**
	    * Stays null for email accounts and while READ_SMS is not granted, which is why
	    * sendVerifyCode and initSmsListener check it for null.
	    */
	   private SmsCodeReader smsReader;
	    /**
	     * Links the requestPermissions call in onCreate to the matching case in
	     * onRequestPermissionsResult.
	     */
	    private final int SMS_PERMISSION_REQUEST_CODE = 109;

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        switch (requestCode) {
	            case SMS_PERMISSION_REQUEST_CODE:
	                // An empty grantResults array comes back when the request is interrupted, and
	                // it is handled as a denial.
	                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    // User has granted permission
	                    initSmsListener();
	                } else {
	                    // User has denied permission
	                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
	                        // Reached only while the system still allows a rationale. After the
	                        // user picks "don't ask again" it does not, and no message appears. If
	                        // SdkUtil.showRevokePermissionTips returns false, a dialog with the
	                        // no_such_permission_sms text and an OK button is built instead.
	                        if(!SdkUtil.showRevokePermissionTips(UpdateAccountNameActivityStepThird.this, Manifest.permission.READ_SMS, SMS_PERMISSION_REQUEST_CODE)){
	                            DialogUtil.buildDialog(	UpdateAccountNameActivityStepThird.this, null,
	                                    ResourceUtil.getLenovoResourceId(UpdateAccountNameActivityStepThird.this, "string", "no_such_permission_sms"),
	                                    null, -1, ResourceUtil.getLenovoResourceId(UpdateAccountNameActivityStepThird.this, "string", "lenovouser_btn_ok"), true,null, true);
	                        }
	                    }
	                }
	                break;
	            default:
	                // Other request codes go to the base class.
	                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
	    }

	/**
	 * Makes the same three changes as the other steps, applied to the code field. clearError
	 * reverses them.
	 */
	private void showError(int resId) {
    	errorView.setText(resId);
    	errorView.setVisibility(View.VISIBLE);
    	verifyCodeEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(UpdateAccountNameActivityStepThird.this, "drawable", "edite_background_error"));
		hasError = true;
	}
}
