/*
 * Drives the screen where a user confirms binding a phone number or a security email by entering
 * the code that was sent to it. The sub-account from the launching intent picks the mode: one
 * containing "@" shows the email layout, and anything else shows the phone layout and sets up
 * reading the code from SMS. A Timer for each mode runs a countdown task once a second while its
 * resend control stays locked, and the update*ResendButton helpers redraw that control from a
 * Message. Resend and verify run as background tasks, at most one of each at a time, and onDestroy
 * cancels the tasks, the timers and the SMS reader.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ImgCodeDialog;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.util.Timer;

public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity2 implements View.OnClickListener {

	LinearLayout safemailLayout;
	private LinearLayout phoneLayout;

	TextView phoneErrorTip;
	TextView safemailErrorTip;

	private TextView phoneNumberText;

	EditText phoneVerifyCodeEdit;
	EditText safemailVerifyCodeEdit;
	Button phoneOkButton;
	Button safemailOkButton;
	TextView safemailRegetButton;
	TextView phoneRegetButton;
	private TextView safemailAccountText;

	ImgCodeDialog progressHelper;


	private TextView noVerifyCodeText, noVerifyCodeHint;

	private RelativeLayout titleLayout;


	private String currentAccount;
	/**
	 * Localized resend label, loaded in onCreate; while a countdown runs, the resend controls show
	 * it with "(seconds)" appended.
	 */
	String resendText = null;
	String account;
	String subAccount;
	String pendingAccount;
	/**
	 * Value cached in AccountStore under the key "TgtData" for currentAccount; it is read in
	 * onCreate and read again before each verify.
	 */
	String tgtData;
	/**
	 * Set by getActivityTitle: true when the sub-account has no "@", false for an email.
	 */
	boolean isPhoneBinding;
	/**
	 * Trimmed text of whichever code field was submitted last; onClick sets it before validating.
	 */
	String verifyCode;

	/**
	 * A non-null field blocks starting another task of that kind, so each field must be cleared
	 * (clearResendTask, clearVerifyTask) when its task ends, or later clicks do nothing.
	 */
	ResendCodeTask resendTask;
	VerifyCodeTask2 verifyTask;

	/**
	 * Seconds left before resend is allowed, shared by both modes; it starts at 60,
	 * resetCountdownSeconds sets it back to 60, and the resend label shows it.
	 */
	int countdownSeconds = 60;
	Timer safemailTimer;
	Timer phoneTimer;
	SmsCodeReader smsReceiver;

	Handler phoneHandler = null;
	Handler safemailHandler = null;
	/**
	 * Set by showPhoneError and showSafemailError, cleared by clearPhoneError and
	 * clearSafemailError; one flag serves both modes.
	 */
	boolean hasError = false;

	/**
	 * Static wrapper that lets code outside the instance reach the private showPhoneError;
	 * showSafemailErrorOf does the same for the email tip.
	 */
	static void showPhoneErrorOf(SetSafemailOrBindPhoneNumConfirmActivity activity, int textId) {
		activity.showPhoneError(textId);
	}

	/**
	 * Restores the full 60-second countdown and returns the new value, so a caller can reset and
	 * read it in one expression.
	 */
	static int resetCountdownSeconds(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.countdownSeconds = 60;
		return 60;
	}

	static void showSafemailErrorOf(SetSafemailOrBindPhoneNumConfirmActivity activity, int textId) {
		activity.showSafemailError(textId);
	}

	/**
	 * The clear helpers null one field and always return null, so they fit in an assignment.
	 * Clearing the countdown task matters because startPhoneCountdown only builds a new task when
	 * this field is null, and Timer rejects a task that was already scheduled or cancelled.
	 */
	static PhoneCountdownTask clearPhoneCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.phoneCountdownTask = null;
		return null;
	}

	static Timer clearPhoneTimer(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.phoneTimer = null;
		return null;
	}

	static SafemailCountdownTask clearSafemailCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.safemailCountdownTask = null;
		return null;
	}

	static Timer clearSafemailTimer(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.safemailTimer = null;
		return null;
	}

	/**
	 * Undoes showSafemailError: hides the tip, puts the focus background back on the field and
	 * resets the shared hasError flag.
	 */
	static void clearSafemailError(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.hasError = false;
		activity.safemailErrorTip.setVisibility(View.INVISIBLE);
		activity.safemailVerifyCodeEdit.setBackgroundResource(ResourceUtil
				.getLenovoResourceId(activity, "drawable",
						"edite_background_focus"));
	}

	static void clearPhoneError(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.hasError = false;
		activity.phoneErrorTip.setVisibility(View.INVISIBLE);
		activity.phoneVerifyCodeEdit.setBackgroundResource(ResourceUtil
				.getLenovoResourceId(activity, "drawable",
						"edite_background_focus"));
	}

	static VerifyCodeTask2 clearVerifyTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.verifyTask = null;
		return null;
	}

	static ResendCodeTask clearResendTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.resendTask = null;
		return null;
	}

	/**
	 * Empties the tip, locks the resend control and schedules the countdown task with no delay and
	 * a 1000 ms period, so the first tick runs at once. The timer and task are reused while set,
	 * and Timer.schedule throws IllegalStateException for a task already scheduled or cancelled,
	 * or on a cancelled Timer, so both fields must be nulled before a second start.
	 */
	void startPhoneCountdown() {
		phoneErrorTip.setText("");
		phoneRegetButton.setEnabled(false);
		phoneRegetButton.setClickable(false);
		if (this.phoneTimer == null) {
			this.phoneTimer = new Timer();
		}
		if (this.phoneCountdownTask == null) {
			this.phoneCountdownTask = new PhoneCountdownTask(this,  (byte)0);
		}
		this.phoneTimer.schedule(this.phoneCountdownTask, 0, 1000);
	}

	/**
	 * Email counterpart of startPhoneCountdown, with its own Timer and task and the same rule
	 * about nulling both before restarting.
	 */
	void startSafemailCountdown() {
		safemailErrorTip.setText("");
		safemailRegetButton.setEnabled(false);
		safemailRegetButton.setClickable(false);
		if (this.safemailTimer == null) {
			this.safemailTimer = new Timer();
		}
		if (this.safemailCountdownTask == null) {
			this.safemailCountdownTask = new SafemailCountdownTask(this,  (byte)0);
		}
		this.safemailTimer.schedule(this.safemailCountdownTask, 0, 1000);
	}
	
	/**
	 * Current countdown tasks, null when none is scheduled; start*Countdown creates them on
	 * demand, and clear*CountdownTask or onDestroy nulls them.
	 */
	SafemailCountdownTask safemailCountdownTask;
	PhoneCountdownTask phoneCountdownTask;


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The label is loaded before the countdown starts at the end of onCreate, because the
		// resend helpers concatenate it.
		this.resendText = getString(ResourceUtil.getResourceId(this, "string",
						"com_lenovo_lsf_registersuccess_string_resend"));
		phoneHandler = new PhoneHandler(this);
		safemailHandler = new SafemailHandler(this);
		setContentView(ResourceUtil
				.getResourceId(
						this,
						"layout",
						"com_lenovo_lsf_activity_set_safemail_and_associate_phone_confirm"));

		safemailLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"ll_set_safemail_confirm_layout"));

		titleLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "title_layout"));
		phoneLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"ll_associated_phone_number_confirm_layout"));


		phoneErrorTip = (TextView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"tv_associated_phone_number_confirm_error_tip"));
		safemailErrorTip = (TextView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"tv_set_safemail_confirm_error_tip"));

		phoneNumberText = (TextView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"tv_associated_phone_number"));

		safemailAccountText = (TextView) findViewById(ResourceUtil
				.getResourceId(this, "id", "tv_set_safemail_account"));


		phoneVerifyCodeEdit = (EditText) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"et_associated_phone_verify_code"));
		phoneRegetButton = (TextView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"btn_associated_phone_reget_code"));
		phoneOkButton = (Button) findViewById(ResourceUtil
				.getResourceId(this, "id", "btn_associated_phone_ok"));

		safemailRegetButton = (TextView) findViewById(ResourceUtil.getResourceId(
				this,"id","btn_set_safemail_reget_code"));
		safemailOkButton = (Button) findViewById(ResourceUtil.getResourceId(
				this,"id","btn_set_safemail_ok"));
		safemailVerifyCodeEdit = (EditText) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"et_set_safemail_verify_code"));

		noVerifyCodeText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_no_getverifycode"));
		noVerifyCodeHint = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "tv_no_getverifycode1"));

		progressHelper = new ImgCodeDialog(this);

		// When titleColor is null, the title bar and status bar use baseColor. The same null
		// fallback applies to textColor for the four link-style texts and to
		// buttonBackgroundOverride for both OK buttons. A null config keeps the layout defaults.
		ThemeConfig mTc = SettingsUtils.loadConfig(this);
		if(mTc != null) {
			if(mTc.titleColor == null) {
				SettingsUtils.setViewBackgroundColor(titleLayout,mTc.baseColor);
				SettingsUtils.setStatusBarColor(this, mTc.baseColor);
			}else {
				SettingsUtils.setStatusBarColor(this, mTc.titleColor);
				SettingsUtils.setViewBackgroundColor(titleLayout,mTc.titleColor);
			}
			if(mTc.textColor == null) {
				SettingsUtils.setTextColor(phoneRegetButton, mTc.baseColor);
				SettingsUtils.setTextColor(safemailRegetButton, mTc.baseColor);
				SettingsUtils.setTextColor(noVerifyCodeHint, mTc.baseColor);
				SettingsUtils.setTextColor(noVerifyCodeText,mTc.baseColor);
			}else {
				SettingsUtils.setTextColor(phoneRegetButton, mTc.textColor);
				SettingsUtils.setTextColor(safemailRegetButton, mTc.textColor);
				SettingsUtils.setTextColor(noVerifyCodeHint, mTc.textColor);
				SettingsUtils.setTextColor(noVerifyCodeText,mTc.textColor);
			}
			if(mTc.buttonBackgroundOverride == null) {
				SettingsUtils.setButtonBackground(phoneOkButton,this, "drawable",mTc.buttonBackground);
				SettingsUtils.setButtonBackground(safemailOkButton,this, "drawable",mTc.buttonBackground);
			}else {
				SettingsUtils.setButtonBackground(phoneOkButton,this, "drawable",mTc.buttonBackgroundOverride);
				SettingsUtils.setButtonBackground(safemailOkButton,this, "drawable",mTc.buttonBackgroundOverride);
			}
		}

		safemailVerifyCodeEdit.addTextChangedListener(new SafemailCodeWatcher(this));
		phoneVerifyCodeEdit.addTextChangedListener(new PhoneCodeWatcher(this));

		// currentAccount keys the AccountStore lookups below and in submitVerifyCode.
		currentAccount = getIntent()
				.getStringExtra("currentAccount");
		// subAccount is assigned only in getActivityTitle, so that method must already have run; a
		// null subAccount makes the contains check below throw.
		this.phoneNumberText.setText(this.subAccount);
		safemailAccountText.setText(this.subAccount);
		if (this.subAccount.contains("@")) {
			this.safemailLayout.setVisibility(View.VISIBLE);
			this.phoneLayout.setVisibility(View.GONE);
		} else {
			this.safemailLayout.setVisibility(View.GONE);
			this.phoneLayout.setVisibility(View.VISIBLE);
		}

		this.phoneRegetButton.setOnClickListener(this);
		this.phoneOkButton.setOnClickListener(this);
		this.safemailRegetButton.setOnClickListener(this);
		this.safemailOkButton.setOnClickListener(this);
		this.noVerifyCodeText.setOnClickListener(this);
		this.noVerifyCodeHint.setOnClickListener(this);

		// Only the email OK button starts disabled; the phone OK button keeps its layout state.
		this.safemailOkButton.setEnabled(false);

		tgtData = AccountStore.getInstance().readCachedValue(
				SetSafemailOrBindPhoneNumConfirmActivity.this, "TgtData",
				currentAccount);

		// Read the verification code from incoming SMS
		if (!this.subAccount.contains("@")) {
			// On API 23 and later, READ_SMS is a runtime permission. When it is not granted, it is
			// requested with code 107 and the reader is created in onRequestPermissionsResult
			// instead. Below 23, the reader is created directly.
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.READ_SMS)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.READ_SMS },
						107);
			} else {
				if (smsReceiver == null) {
					smsReceiver = new SmsCodeReader(this, new SmsCallback(this, (byte) 0));
				}
			}
		}

		// The countdown starts on entry, so resend stays locked for the first 60 seconds.
		if(this.subAccount.contains("@")) {
			startSafemailCountdown();
		}else {
			startPhoneCountdown();
		}
	}

	/**
	 * Starts a resend only when none is in flight; both resend controls call this.
	 */
	void resendVerifyCode() {
		if (this.resendTask == null) {
			this.resendTask = new ResendCodeTask(this, (byte) 0);
			this.resendTask.execute(new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases what would outlive the screen: it unregisters the SMS reader, cancels both
		// background tasks with interruption, then cancels the TimerTasks and Timers, nulling each
		// field. Exceptions are swallowed so super.onDestroy always runs.
		Logger2.i("SetSafemailOrBindPhoneNumConfirmActivity", "void onDestroy()");
		if (this.smsReceiver != null) {
			this.smsReceiver.unregister();
			this.smsReceiver = null;
		}

		try{
			if (this.resendTask != null) {
				this.resendTask.cancel(true);
				this.resendTask = null;
			}
			if (this.verifyTask != null) {
				this.verifyTask.cancel(true);
				this.verifyTask = null;
			}

			if (this.safemailCountdownTask != null) {
				this.safemailCountdownTask.cancel();
				this.safemailCountdownTask = null;
			}

			if (this.phoneCountdownTask != null) {
				this.phoneCountdownTask.cancel();
				this.phoneCountdownTask = null;
			}

			if (this.safemailTimer != null) {
				this.safemailTimer.cancel();
				this.safemailTimer = null;
			}

			if (this.phoneTimer != null) {
				this.phoneTimer.cancel();
				this.phoneTimer = null;
			}
		}catch (Exception e) {}

		super.onDestroy();
	}

	private void submitVerifyCode() {
		// Reads the cached value again right before verifying, so the task sees the current value
		// rather than the one read in onCreate.
		tgtData = AccountStore.getInstance().readCachedValue(
				SetSafemailOrBindPhoneNumConfirmActivity.this, "TgtData",
				currentAccount);
		if (this.verifyTask == null) {
			this.verifyTask = new VerifyCodeTask2(this, (byte) 0);
			this.verifyTask.execute(new Void[0]);
		}
	}

	/**
	 * Shows the given string in the phone tip, paints the field with the error background and sets
	 * hasError; clearPhoneError reverses all three.
	 */
	private void showPhoneError(int txtId) {
		phoneErrorTip.setVisibility(View.VISIBLE);
		phoneErrorTip.setText(txtId);
		phoneVerifyCodeEdit.setBackgroundResource(ResourceUtil
				.getLenovoResourceId(this, "drawable",
						"edite_background_error"));
		this.hasError = true;
	}

	private void showSafemailError(int txtId) {
		safemailErrorTip.setVisibility(View.VISIBLE);
		safemailErrorTip.setText(txtId);
		safemailVerifyCodeEdit.setBackgroundResource(ResourceUtil
				.getLenovoResourceId(this, "drawable",
						"edite_background_error"));
		this.hasError = true;
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResourceUtil at run time, so an if-chain compares them
		// instead of a switch on constants.
		int id = v.getId();
		if (id == ResourceUtil.getResourceId(this, "id",
				"btn_associated_phone_reget_code")) {
			resendVerifyCode();
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"btn_associated_phone_ok")) {
			// 获取用户输入的验证码数字
			verifyCode = phoneVerifyCodeEdit.getText().toString().trim();
			// The checks run in order: an empty code, then the pattern via
			// PasswordValidator.isValidCaptcha, then the network. A verify task starts only when
			// all three pass.
			if (TextUtils.isEmpty(verifyCode)) {
				showPhoneError(ResourceUtil.getResourceId(this,
						"string", "com_lenovo_lsf_string_captcha_is_empty"));
			} else if (!PasswordValidator.isValidCaptcha(verifyCode)) {
				showPhoneError(ResourceUtil.getResourceId(this,
						"string",
						"com_lenovo_lsf_string_captcha_pattern_is_wrong2"));
			} else {
				// 判断网络连接是否正常
				if (!NetUtil.isAvailable(this)) {
					int iErrorId = ResourceUtil
							.getResourceId(this, "string",
									"com_lenovo_lsf_string_no_net_work");
					showMessage(iErrorId);
				} else {
					// 提交校验验证码
					submitVerifyCode();
				}
			}
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"btn_set_safemail_reget_code")) {
			resendVerifyCode();
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"btn_set_safemail_ok")) {
			// 获取用户输入的验证码数字
			verifyCode = safemailVerifyCodeEdit.getText().toString().trim();
			// Same three checks as the phone branch, with errors shown in the email tip.
			if (TextUtils.isEmpty(verifyCode)) {
				showSafemailError(ResourceUtil.getResourceId(this,
						"string", "com_lenovo_lsf_string_captcha_is_empty"));
			} else if (!PasswordValidator.isValidCaptcha(verifyCode)) {
				showSafemailError(ResourceUtil.getResourceId(this,
						"string",
						"com_lenovo_lsf_string_captcha_pattern_is_wrong2"));
			} else {
				// 判断网络连接是否正常
				if (!NetUtil.isAvailable(this)) {
					int iErrorId = ResourceUtil
							.getResourceId(this, "string",
									"com_lenovo_lsf_string_no_net_work");
					showMessage(iErrorId);
				} else {
					// 提交校验验证码
					submitVerifyCode();
				}
			}
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"tv_no_getverifycode")) {
			// Both "no code received" texts open VerifyCodeActivity.
			Intent vcIntent = new Intent(SetSafemailOrBindPhoneNumConfirmActivity.this,
					VerifyCodeActivity.class);
			startActivity(vcIntent);
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"tv_no_getverifycode1")) {
			Intent vcIntent = new Intent(SetSafemailOrBindPhoneNumConfirmActivity.this,
					VerifyCodeActivity.class);
			startActivity(vcIntent);
		}
	}


	@Override
	public final String getActivityTitle() {
		// Besides building the title, this sets subAccount from the intent and sets
		// isPhoneBinding, which is false when subAccount contains "@"; onCreate relies on both. A
		// missing extra makes contains throw.
		this.subAccount = this.getIntent().getStringExtra("subAccount");
		String title;
		if (this.subAccount.contains("@")) {
			this.isPhoneBinding = false;
			title = this.getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_bind_email"));
		} else {
			this.isPhoneBinding = true;
			title = this.getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_bind_phone"));
		}
		return title;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 107:
				// Permission granted: the SMS reader is created unless one already exists.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (smsReceiver == null) {
						smsReceiver = new SmsCodeReader(this,
								new SmsCallback(this, (byte) 0));
					}
				} else {
					// Denied while a rationale may still be shown:
					// SdkUtil.showRevokePermissionTips gets the first chance, and the plain dialog
					// appears only if it returns false. When no rationale may be shown, nothing is
					// displayed and the code has to be entered by hand.
					if (shouldShowRequestPermissionRationale(
							Manifest.permission.READ_SMS)) {
						if (! SdkUtil.showRevokePermissionTips(this,
								Manifest.permission.READ_SMS, 107)) {
							DialogUtil.buildDialog(
									SetSafemailOrBindPhoneNumConfirmActivity.this,
									null,
									ResourceUtil.getLenovoResourceId(
											SetSafemailOrBindPhoneNumConfirmActivity.this,
											"string", "no_such_permission_sms"),
									null,
									-1,
									ResourceUtil.getLenovoResourceId(
											SetSafemailOrBindPhoneNumConfirmActivity.this,
											"string", "lenovouser_btn_ok"), true, null, true);
						}
					}
				}
				break;

			// Any other request code goes to the base class.
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}

	// what == 0 while counting down, otherwise the resend button is enabled again
	static void updatePhoneResendButton(SetSafemailOrBindPhoneNumConfirmActivity activity, Message message) {
		// Example: with resendText "Resend" and countdownSeconds 42, a what of 0 shows
		// "Resend(42)" in blue and disables the control; any other what restores "Resend" in white
		// and enables it again.
		if (message.what == 0) {
			activity.phoneRegetButton.setTextColor(Color.parseColor("#2196F3"));
			activity.phoneRegetButton.setText(activity.resendText + "(" + activity.countdownSeconds + ")");
			activity.phoneRegetButton.setClickable(false);
			activity.phoneRegetButton.setEnabled(false);
		} else {
			activity.phoneRegetButton.setTextColor(Color.parseColor("#ffffff"));
			activity.phoneRegetButton.setText(activity.resendText);
			activity.phoneRegetButton.setClickable(true);
			activity.phoneRegetButton.setEnabled(true);
		}
	}

	/**
	 * The email resend control follows the same two states.
	 */
	static void updateSafemailResendButton(SetSafemailOrBindPhoneNumConfirmActivity activity, Message message) {
		if (message.what == 0) {
			activity.safemailRegetButton.setTextColor(Color.parseColor("#2196F3"));
			activity.safemailRegetButton.setEnabled(false);
			activity.safemailRegetButton.setClickable(false);
			activity.safemailRegetButton.setText(activity.resendText + "(" + activity.countdownSeconds + ")");
		} else {
			activity.safemailRegetButton.setTextColor(Color.parseColor("#ffffff"));
			activity.safemailRegetButton.setEnabled(true);
			activity.safemailRegetButton.setClickable(true);
			activity.safemailRegetButton.setText(activity.resendText);
		}
	}
}
