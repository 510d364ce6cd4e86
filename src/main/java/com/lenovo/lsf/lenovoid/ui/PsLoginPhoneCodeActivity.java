/*
 * Runs a phone-number login screen where the user enters a phone number, types an image code to
 * request an SMS code, and then submits that SMS code. onCreate reads the caller's extras and
 * starts a CheckNetworkTask. onResume binds the views, attaches the watchers, listeners and theme,
 * and registers a close receiver. onClick dispatches on the id of the tapped view. Login and
 * SMS-request taps validate the fields first, then start a LoginThread or a VerifyLoginTask. The
 * static helpers take the activity as an argument so those workers can report errors and clear the
 * task fields. finishLogin packs the session token into the result intent, broadcasts the outcome
 * and closes the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.data.AuthResultFactory;
import com.lenovo.lsf.lenovoid.broadcast.FinishActivityReceiver;
import com.lenovo.lsf.lenovoid.utility.AccountUtils;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.MessageUtils;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResendCountDownTimer;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;
import com.lenovo.analytics.SingletonHelper;

public class PsLoginPhoneCodeActivity extends Activity implements View.OnClickListener {
	/**
	 * Not read or written by any method here.
	 */
	protected boolean interactive = true;

	/**
	 * These five strings are copied from the launching intent in onCreate and are not changed
	 * afterwards.
	 */
	String callPackageName = null;
	String pendingMessage = "";

	EditText accountInput;
	EditText verifyCodeInput;
	EditText authCodeInput;
	private TextWatcher accountWatcher, authCodeWatcher, verifyCodeWatcher;
	TextView errorText;

	Button clearAccountButton;
	Button loginButton;
	TextView smsCodeButton;

	RelativeLayout accountLayout;
	RelativeLayout authenLayout;
	RelativeLayout verifyLayout;
    private TextView msgTipText;

    private ImageView titleBack;
    private TextView titleText;

	Dialog progressDialog;

	String requestId;
	String appPackageName;
	String appSign;
	String account;
	/**
	 * Set to true by highlightError and reset to false by hideError.
	 */
	boolean errorShown;
	/**
	 * Passed to the ResendCountDownTimer built in onResume.
	 */
	boolean enableTimer = true;

	String authCode;
	String userId;

	/**
	 * At most one of each task is kept; the fields are non-null while a task is pending and are
	 * cleared through clearVerifyTask and clearCheckTask.
	 */
	VerifyLoginTask verifyTask;
	CheckNetworkTask checkTask;

	private FinishActivityReceiver closeReceiver;
	private String msgKey;
	private String currentAccount;

	private String verifyCode;

	Handler handler;
	/**
	 * Rebuilt on every onResume around smsCodeButton.
	 */
	ResendCountDownTimer smsTimer;
	ImageView localVerifyCodeImage;
	private RelativeLayout titleLayout;

	/**
	 * Static form of showError for callers holding only the activity reference. It needs onResume
	 * to have run, since errorText and progressDialog are bound there.
	 */
	static void displayError(PsLoginPhoneCodeActivity activity, int resId) {
		activity.errorText.setText(resId);
		activity.errorText.setVisibility(View.VISIBLE);
		activity.progressDialog.dismiss();
	}

	static void displayError(PsLoginPhoneCodeActivity activity, String message) {
		activity.errorText.setText(message);
		activity.errorText.setVisibility(View.VISIBLE);
		activity.progressDialog.dismiss();
	}

	// Clears the pending task; always returns null.
	static CheckNetworkTask clearCheckTask(PsLoginPhoneCodeActivity activity) {
		activity.checkTask = null;
		return null;
	}

	// Clears the pending task; always returns null.
	static VerifyLoginTask clearVerifyTask(PsLoginPhoneCodeActivity activity) {
		activity.verifyTask = null;
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // On Lollipop and later, translucent-status is cleared so the solid status-bar colour is
        // actually drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}

		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(ResourceUtil.getLenovoResourceId(this, "layout", "activity_login_phone_code"));
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "title_layout"));
		final Intent intent = this.getIntent();
		requestId = intent.getStringExtra("rid");
		callPackageName = intent.getStringExtra("CallPackageName");
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");
		msgKey = intent.getStringExtra("msgkey");
		currentAccount = intent.getStringExtra("current_account");
		// The image-code fetch starts as soon as the activity is created, before any views are
		// bound in onResume.
		startNetworkCheck();
	}

	/**
	 * Shows a toast and does nothing else when offline. Otherwise it starts a CheckNetworkTask
	 * unless one is already pending, so repeated taps on the image do not stack requests.
	 */
	public final void startNetworkCheck() {
		if(!NetUtil.isAvailable(this)) {
			MessageUtils.showToast(this, ResourceUtil.getLenovoResourceId(this, "string", "string_no_net_work"));
		} else {
			if (checkTask == null) {
				checkTask = new CheckNetworkTask(this, (byte) 0);
				checkTask.execute();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The cancel broadcast goes out before the default back handling and reaches only
		// receivers holding the setup-wizard permission.
		this.sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_CANCEL"),
				"com.lenovo.lsf.permission.setup_wizard");
		// Any exception from the default back handling is discarded; the cancel broadcast has
		// already been sent by then.
		try {
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

        // Views are looked up again on every resume. progressDialog is created only once and is
        // kept across resumes.
        titleText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "common_title_text"));
        msgTipText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_msg_tip"));
        titleBack = (ImageView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "common_title_back"));
        titleText.setOnClickListener(this);
        titleBack.setOnClickListener(this);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		accountInput = (EditText) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "at_account"));
		verifyCodeInput = (EditText) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "verifyCode"));
		authCodeInput = (EditText) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "et_authen_code"));
		authCodeInput.setTypeface(Typeface.SANS_SERIF);
		errorText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_commonError"));

		accountLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "re_accountname"));
		authenLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "re_authen_code"));
		verifyLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "re_verify_code"));

		clearAccountButton = (Button) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "b_clearAccountName"));
		clearAccountButton.setOnClickListener(this);

		loginButton = (Button) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "b_login"));
		loginButton.setOnClickListener(this);

		localVerifyCodeImage = (ImageView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "localVerifyCode"));
		localVerifyCodeImage.setOnClickListener(this);

		smsCodeButton = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_get_sms_authen_code"));
		smsCodeButton.setOnClickListener(this);

        titleText.setText(ResourceUtil.getLenovoResourceId(this, "string", "login_common_msg_code"));
		accountInput.setHint(ResourceUtil.getLenovoResourceId(this, "string", "login_common_et_hint_phone"));
		accountInput.setInputType(InputType.TYPE_CLASS_PHONE);

		smsTimer = new ResendCountDownTimer(this.smsCodeButton, this.enableTimer, this);

		// The previous watcher is removed before a new one is added, so repeated resumes leave
		// exactly one watcher of each kind on the field.
		accountInput.removeTextChangedListener(accountWatcher);
		accountWatcher = new AccountTextWatcher2(this);
		accountInput.addTextChangedListener(accountWatcher);
		// When a msgkey extra is present, the account is prefilled from current_account and
		// locked, and focus and the keyboard jump straight to the image-code field.
		if(msgKey != null) {
			accountInput.setText(currentAccount);
            msgTipText.setVisibility(View.VISIBLE);
            msgTipText.setText(ResourceUtil.getLenovoResourceId(this, "string", "login_msg_tip"));
			msgTipText.setTextColor(Color.parseColor("#212121"));
            accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_null"));
            clearAccountButton.setVisibility(View.GONE);
            verifyLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_focus"));;
			accountInput.setFocusable(false);
			accountInput.setEnabled(false);
			// 给输入框设置光标
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			verifyCodeInput.setFocusable(true);
			verifyCodeInput.setFocusableInTouchMode(true);
			verifyCodeInput.requestFocus();
			imm.showSoftInput(verifyCodeInput, InputMethodManager.SHOW_FORCED);// 强制显示键盘
		}

		// Digits only, with no sign and with a decimal point allowed. This key listener is applied
		// after the input type is set.
		accountInput.setKeyListener(new DigitsKeyListener(false, true));
		authCodeInput.removeTextChangedListener(authCodeWatcher);
		authCodeWatcher = new AuthCodeTextWatcher(this);
		authCodeInput.addTextChangedListener(authCodeWatcher);
		verifyCodeInput.removeTextChangedListener(verifyCodeWatcher);
		verifyCodeWatcher = new VerifyCodeTextWatcher(this);
		verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
		accountInput.setOnClickListener(new AccountClickListener2(this));
		accountInput.setOnFocusChangeListener(new AccountFocusListener2(this));
		authCodeInput.setOnFocusChangeListener(new AuthCodeFocusListener(this));
		verifyCodeInput.setOnFocusChangeListener(new VerifyCodeFocusListener(this));

		// The login button is enabled only when both the SMS code and the account are non-empty.
		// For example, "13800000000" with an empty code leaves the button untouched.
		if(!("").equals(authCodeInput.getText().toString()) && !("").equals(accountInput.getText().toString())) {
			loginButton.setEnabled(true);
			loginButton.setTextColor(Color.parseColor("#ffffff"));
		}

		// A saved title-bar colour takes precedence over the status-bar colour, and a
		// pressed-button colour over the plain button colour. With no saved config, the layout
		// defaults stay.
		ThemeConfig savedConfig = SettingsUtils.loadConfig(this);
		if (savedConfig != null) {
			if (savedConfig.titleBarColor == null) {
				SettingsUtils.setStatusBarColor(this, savedConfig.statusBarColor);
				SettingsUtils.setViewBackgroundColor(titleLayout, savedConfig.statusBarColor);
			} else {
				SettingsUtils.setStatusBarColor(this, savedConfig.titleBarColor);
				SettingsUtils.setViewBackgroundColor(titleLayout, savedConfig.titleBarColor);
			}
			if (savedConfig.textColor != null) {
				SettingsUtils.setTextColor(smsCodeButton, savedConfig.textColor);
			}

			if (savedConfig.buttonPressedColor == null) {
				SettingsUtils.setButtonBackground(loginButton, this, "drawable", savedConfig.buttonColor);
			} else {
				SettingsUtils.setButtonBackground(loginButton, this, "drawable", savedConfig.buttonPressedColor);
			}
		}

		hideError();

		// The receiver is registered only once per instance and unregistered in onDestroy. A local
		// CLOSE_SDK_ALL_ACTIVITIES broadcast therefore reaches this screen for as long as it
		// exists.
		if (closeReceiver == null) {
			closeReceiver = new FinishActivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		if (closeReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Time of the last click that isRapidClick accepted. The back and login buttons share it.
	 */
	private long lastClickTime;
	@Override
	public void onClick(View v) {
		// View ids are resolved by name at runtime through ResourceUtil, so the branches compare
		// against lookups instead of constants.
		int resId = v.getId();
		if (resId == ResourceUtil.getLenovoResourceId(this, "id", "common_title_back")) {
		    if (!(isRapidClick() || isFinishing())) {
				this.onBackPressed();
			}
        } else if (resId == ResourceUtil.getLenovoResourceId(this, "id", "b_clearAccountName")) {
			accountInput.setText("");
		} else if (resId == ResourceUtil.getLenovoResourceId(this, "id", "b_login")) {
			if (isRapidClick()) {
				return;
			} else {
				hideError();
				// Only the account is trimmed here; the SMS code is taken exactly as typed.
				account = accountInput.getText().toString().trim();
				authCode = authCodeInput.getText().toString();
				// Checks run in this order: empty account, phone format, empty code, then code
				// length. For example, code "12345" has length 5 instead of 6, so the auth-code
				// field is highlighted (3) and no thread starts.
				if (account.length() == 0) {
					showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error5"));
					accountInput.requestFocus();
					highlightError(1);
				} else {
					if (!"".equals(account) && !PasswordValidator.isValidPhoneNumber(account)) {
						showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
						accountInput.requestFocus();
						highlightError(1);
					} else if (authCode.length() == 0) {
						showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_register_error5"));
						authCodeInput.requestFocus();
						highlightError(3);
					} else if (authCode.length() != 6) {
						showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_register_error5"));
						authCodeInput.requestFocus();
						highlightError(3);
					} else if (NetUtil.isAvailable(this)) {
						SingletonHelper.begin();
						SingletonHelper.end();
						// The login runs on its own thread while the progress dialog (type 5) is
						// shown; dismissing it is left to the result path.
						LoginThread loginThread = new LoginThread(this);
						loginThread.start();
						showStatusDialog(5);
					} else {
						SingletonHelper.begin();
						SingletonHelper.end();
						Toast.makeText(this, ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (resId == ResourceUtil.getLenovoResourceId(this, "id", "localVerifyCode")) {
			// Tapping the image code refreshes it through startNetworkCheck, but only after the
			// account has passed both format checks.
			hideError();
			account = accountInput.getText().toString().trim();
			if (account.length() == 0) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error5"));
				accountInput.requestFocus();
				highlightError(1);
			} else {
				if (!SdkUtil.isValidAccountName(account)) {
					showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
					accountInput.requestFocus();
					highlightError(1);
				} else if (!"".equals(account) && !PasswordValidator.isValidPhoneNumber(account)) {
					showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
					accountInput.requestFocus();
					this.highlightError(1);
				} else if (NetUtil.isAvailable(this)) {
					SingletonHelper.begin();
					SingletonHelper.end();
					startNetworkCheck();
				} else {
					SingletonHelper.begin();
					SingletonHelper.end();
					Toast.makeText(this, ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
				}
			}
			return;
		} else if (resId == ResourceUtil.getLenovoResourceId(this, "id", "tv_get_sms_authen_code")) {
			hideError();
			account = accountInput.getText().toString().trim();
			// The image code must be exactly 5 characters after trimming. For example, "abcd"
			// fails and highlights the image-code field (2).
			verifyCode = verifyCodeInput.getText().toString().trim();
			if (account.length() == 0) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error5"));
				accountInput.requestFocus();
				this.highlightError(1);
			} else if (!SdkUtil.isValidAccountName(account)) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(1);
			} else if (verifyCode.length() == 0) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_register_error5"));
				verifyCodeInput.requestFocus();
				highlightError(2);
			} else if (verifyCode.length() != 5) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_register_error5"));
				verifyCodeInput.requestFocus();
				highlightError(2);
			}  else if (!"".equals(account) && !PasswordValidator.isValidPhoneNumber(account)) {
				showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				// A phone-format failure here highlights the account field (1).
				this.highlightError(1);
			} else if (NetUtil.isAvailable(this)) {
				SingletonHelper.begin();
				SingletonHelper.end();
				// Only one verify task runs at a time; clearVerifyTask resets the field once it
				// ends. The values are read again and trimmed here, matching the trimmed image
				// code that the length check above counted.
				if (verifyTask == null) {
					String accountName = accountInput.getText().toString().trim();
					String verifyCode = verifyCodeInput.getText().toString().trim();
					verifyTask = new VerifyLoginTask(this, accountName, verifyCode);
					verifyTask.execute();
				}
			} else {
				SingletonHelper.begin();
				SingletonHelper.end();
				Toast.makeText(this, ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
			}
			// The handler is replaced on every tap of this button, whichever branch above ran.
			this.handler = new SmsHandler(this);
		}
	}

	/**
	 * Instance twin of displayError: it shows the message and dismisses any progress dialog so the
	 * error is visible.
	 */
	private void showError(int resId) {
		errorText.setText(resId);
		errorText.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
	}

	/**
	 * INVISIBLE keeps the error line's space in the layout. Field backgrounds set by
	 * highlightError are not reset here.
	 */
	final void hideError() {
		errorText.setVisibility(View.INVISIBLE);
		errorShown = false;
	}

	/**
	 * Type 1 swaps the progress dialog for a network-failure dialog with an OK button. Type 5
	 * shows the progress dialog. Any other value is ignored.
	 */
	public final void showStatusDialog(int msgType) {
		switch (msgType) {
		case 1:
			progressDialog.dismiss();
			DialogUtil.buildDialog(this, null,
					ResourceUtil.getLenovoResourceId(this, "string",
							"lenovouser_login_networkfailure"), null, -1,
					ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_btn_ok"), true, null,
					false);
			break;
		case 5:
			DialogUtil.showProgressDialog(this, progressDialog,getString(ResourceUtil.getLenovoResourceId(this, "string", "login_common_logining")));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.logDebug("PsLoginCommonActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
		// For request code 6, RESULT_OK fills the account field from the "username" extra. Result
		// code 8 instead builds a successful AuthResult from the st and ttl extras and finishes
		// the login.
		if(Activity.RESULT_OK==resultCode){
			if(6==requestCode){
				String phoneNumber = data.getStringExtra("username");
				accountInput.setText(phoneNumber);
			}
		} else if(6==requestCode&&8==resultCode){
			String st = data.getStringExtra("st");
			Logger2.logDebug("PsLoginCommonActivity", "st = " + st);
			String ttl = data.getStringExtra("ttl");
			AuthResult authResult = AuthResultFactory.buildAuthResult(true, st, ttl);
			finishLogin(true, true, authResult);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The activity result is always RESULT_OK; the outcome travels in the "ret" extra and in which
	 * broadcast is sent. "name" holds the last account value read in onClick.
	 */
	final void finishLogin(boolean success, boolean ok, AuthResult authResult) {
		String st = authResult.getSt();
		String ttl = authResult.getTtl();
		final Intent intent = new Intent();
		intent.putExtra("ret", ok);
		intent.putExtra("st", st);
		intent.putExtra("ttl", ttl);
		intent.putExtra("name", account);
		setResult(RESULT_OK, intent);

		if (success) {
			sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_SUCCESS"),
					"com.lenovo.lsf.permission.setup_wizard");
		} else {
			sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_FAILED"),
					"com.lenovo.lsf.permission.setup_wizard");
		}
		finish();
	}

	/**
	 * 1 marks the account field, 2 the image-code field and 3 the SMS-code field. Any other value
	 * only sets errorShown.
	 */
	final void highlightError(int item) {
		errorShown = true;
		if (item == 1) {
			accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_error"));;
		} else if (item == 3) {
			authenLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_error"));;
		} else if(item == 2) {
			verifyLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_error"));
		}

	}

	/**
	 * Rejects any click within 1000 ms of the last accepted one. lastClickTime moves only on
	 * acceptance, so clicks at 5000, 5600 and 6100 ms give accepted, rejected, accepted, because
	 * 6100 is measured from 5000. Math.abs also rejects clicks when the clock has stepped back by
	 * less than a second.
	 */
	private boolean isRapidClick() {
		long currentClickTime = System.currentTimeMillis();
		long timeInterval = currentClickTime - lastClickTime;
		if (Math.abs(timeInterval) < 1000) {
			return true;
		} else {
			lastClickTime = currentClickTime;
			return false;
		}
	}
}
