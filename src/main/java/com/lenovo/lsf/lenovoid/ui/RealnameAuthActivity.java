/*
 * Runs a phone-number real-name authentication screen: the user enters a phone number, requests an
 * SMS code and submits it for verification, with an optional image-captcha dialog that gates the
 * SMS request. onCreate resolves the signed-in account and finishes at once when there is none or
 * the build is overseas; otherwise it binds the views, listeners and theme colours. onClick
 * dispatches on the clicked view id into the SMS request, verification, dialog confirm or cancel,
 * and image reload paths. Each background task is stored in a field that also acts as an in-flight
 * guard: a new task starts only while its field is null, and the static clear helpers reset it.
 * The static helpers take the activity as a parameter, so callers holding only the activity can
 * update its error views and fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.MessageUtils;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResendCountDownTimer;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class RealnameAuthActivity extends Activity implements OnClickListener {

	private static final String TAG = "RealnameAuthActivity";

	/**
	 * Required length of the SMS code checked before verification; the image code in the dialog is
	 * checked against a length of 5 instead.
	 */
	private static final int CAPTCHA_LEN = 6;

	/**
	 * Set to null before a direct SMS request and to the trimmed dialog input on confirm, so it
	 * records whether the current request carries an image captcha.
	 */
	String imageCode;
	String imageCodeKey;
	/**
	 * Set to true by showError.
	 */
	boolean errorShown = false;
	boolean imageDialogShown = false;
	/**
	 * Time of the last accepted click for isRapidClick; starting at 0 means the first click is
	 * always accepted.
	 */
	private long lastClickTime;
	/**
	 * Resolved in onCreate; the activity finishes immediately when it is null.
	 */
	String accountName;

	EditText accountInput;
	EditText authCodeInput;
	Button clearAccountButton;
	TextView commonErrorText;
	Button authButton;
	private RelativeLayout titleLayout;
	RelativeLayout accountLayout;
	RelativeLayout authCodeLayout;
	TextView smsCodeButton;
	ResendCountDownTimer countDownHelper;
	/**
	 * The three task fields double as in-flight guards: loadImageCode, requestSmsCode and the auth
	 * branch create a task only when the field is null.
	 */
	ImageCodeTask imageCodeTask;
	SmsCodeTask smsCodeTask;
	VerifyCodeTask verifyCodeTask;
	/**
	 * Created in onCreate; shown while verification runs, dismissed by showError and cancelled in
	 * onDestroy.
	 */
	Dialog progressDialog;

	private TextView titleText;
	private ImageButton backButton;
	private TextView msgTipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set StatusBar when version is 5.0 or later
		if (Build.VERSION.SDK_INT >= 21) {
			final Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}
		final int vid = ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_activity_realname_auth");
		setContentView(vid);

		// The account source depends on whether the SDK runs inside the user app; both paths feed
		// the same null check below.
		if (SdkUtil.isRunningInUserApp(this)) {
			accountName = SsoSingleUserAuth.getAccountName(this);
		} else {
			accountName = NormalSingleUserAuth.getUserId(this);
		}

		if (accountName == null) {
			Logger2.logDebug(TAG, "curAccountName == null");
			finish();
			return;
		}

		// On overseas configurations only a toast is shown, and none of the views or listeners are
		// set up.
		boolean isOverSea = IdSdkConfig.isOverseas(this);
		if (isOverSea) {
			Logger2.logDebug(TAG, "oversea ");
			Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "title_layout"));
		accountLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "re_accountname"));
		authCodeLayout = (RelativeLayout) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "re_authen_code"));

		titleText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "common_title_text"));
		smsCodeButton = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_get_sms_authen_code"));
		commonErrorText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_commonError"));
		msgTipText = (TextView) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "tv_msg_tip"));

		authCodeInput = (EditText) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "et_authen_code"));
		accountInput = (EditText) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "at_account"));
		clearAccountButton = (Button) findViewById(ResourceUtil.getLenovoResourceId(this, "id",
				"b_clearAccountName"));
		authButton = (Button) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "b_auth"));
		backButton = (ImageButton) findViewById(ResourceUtil.getLenovoResourceId(this, "id", "common_title_back"));

		progressDialog = new ProgressDialog(this);

		titleText.setText(ResourceUtil.getLenovoResourceId(this, "string", "realname_title"));
		smsCodeButton.setOnClickListener(this);
		authButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		accountInput.setOnFocusChangeListener(new AccountFocusListener3(this));
		accountInput.addTextChangedListener(new AccountTextWatcher3(this));
		authCodeInput.setOnFocusChangeListener(new AuthCodeFocusListener2(this));
		authCodeInput.addTextChangedListener(new AuthCodeTextWatcher2(this));

		// Drives the resend countdown shown on smsCodeButton.
		countDownHelper = new ResendCountDownTimer(smsCodeButton, true, this);

        // change theme color
        ThemeConfig config = SettingsUtils.loadConfig(RealnameAuthActivity.this);
        // A saved theme overrides the fixed status bar colour set above; with no config the
        // defaults stay. Colour and button background fall back to their defaults when unset,
        // while text colour is applied only when present.
        if (config != null) {
            // sets status_bar and title color
            if (config.color == null) {
                SettingsUtils.setViewBackgroundColor(titleLayout, config.defaultColor);
                SettingsUtils.setStatusBarColor(this, config.defaultColor);
            } else {
                SettingsUtils.setStatusBarColor(this, config.color);
                SettingsUtils.setViewBackgroundColor(titleLayout, config.color);
            }

            // sets textview color
            if (config.textColor != null) {
                SettingsUtils.setTextColor(smsCodeButton, config.textColor);
                SettingsUtils.setTextColor(msgTipText, config.textColor);
            }

            // set auth button background
            if (config.buttonBackground == null) {
                SettingsUtils.setButtonBackground(authButton, this, "drawable", config.defaultButtonBackground);
            } else {
                SettingsUtils.setButtonBackground(authButton, this, "drawable", config.buttonBackground);
            }

        }
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are closed before super.onDestroy so no dialog window outlives the
		// activity; imageCodeDialog stays null until showImageCodeDialog first runs.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		if (imageCodeDialog != null) {
			imageCodeDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Replaced on every showImageCodeDialog call, and the view fields below then point into the
	 * newest dialog's layout.
	 */
	AlertDialog imageCodeDialog;
	ImageView imageCodeView;
	EditText imageCodeInput;
	TextView imageCodeErrorText;
	TextView imageCodeConfirmView;
	TextView imageCodeCancelView;

	/**
	 * hides the common error and highlights the focused field (1: account, 2: auth code)
	 */
	static void hideErrorAndHighlight(RealnameAuthActivity activity, int field) {
		// A field value other than 1 or 2 only hides the common error.
		activity.commonErrorText.setVisibility(View.INVISIBLE);
		if (field == 1) {
			activity.accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable",
					"edite_background_focus"));
		}
		if (field == 2) {
			activity.authCodeLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable",
					"edite_background_focus"));
		}
	}

	/**
	 * Static wrapper that lets holders of the activity reach the private showError.
	 */
	static void displayError(RealnameAuthActivity activity, int msg) {
		activity.showError(msg);
	}

	/**
	 * Besides the message, moves focus to the auth code field and gives it the error background.
	 */
	static void showAuthCodeError(RealnameAuthActivity activity, int msg) {
		activity.showError(msg);
		activity.authCodeInput.requestFocus();
		activity.authCodeLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable",
				"edite_background_error"));
	}

	/**
	 * Uses the dialog view fields, which are null until showImageCodeDialog has run once.
	 */
	static void showImageCodeError(RealnameAuthActivity activity, int msg) {
		activity.imageCodeErrorText.setText(msg);
		activity.imageCodeErrorText.setVisibility(View.VISIBLE);
		activity.imageCodeInput.requestFocus();
		activity.imageCodeInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable",
				"edite_background_error"));
	}

	/**
	 * Always returns null after clearing the field, which lets loadImageCode start a new image
	 * task.
	 */
	static ImageCodeTask clearImageCodeTask(RealnameAuthActivity activity) {
		activity.imageCodeTask = null;
		return null;
	}

	static VerifyCodeTask clearVerifyCodeTask(RealnameAuthActivity activity) {
		activity.verifyCodeTask = null;
		return null;
	}

	static SmsCodeTask clearSmsCodeTask(RealnameAuthActivity activity) {
		activity.smsCodeTask = null;
		return null;
	}

	/**
	 * shows the image verify code dialog and loads a new image code
	 */
	static void showImageCodeDialog(RealnameAuthActivity activity) {
		// Each call inflates a fresh view and rebinds all image-code fields. The dialog is not
		// cancelable, so only the cancel view closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = View.inflate(activity, ResourceUtil.getLenovoResourceId(activity, "layout", "imgcode_dialog"),
				null);
		builder.setView(view);
		activity.imageCodeInput = (EditText) view.findViewById(ResourceUtil.getLenovoResourceId(activity, "id",
				"et_image_code"));
		activity.imageCodeView = (ImageView) view.findViewById(ResourceUtil.getLenovoResourceId(activity, "id",
				"iv_imag_virfycode"));
		activity.imageCodeCancelView = (TextView) view.findViewById(ResourceUtil.getLenovoResourceId(activity, "id",
				"tv_cancel"));
		activity.imageCodeConfirmView = (TextView) view.findViewById(ResourceUtil.getLenovoResourceId(activity, "id",
				"tv_confirm"));
		activity.imageCodeErrorText = (TextView) view.findViewById(ResourceUtil.getLenovoResourceId(activity, "id",
				"tv_dialog_error"));
		activity.imageCodeCancelView.setOnClickListener(activity);
		activity.imageCodeConfirmView.setOnClickListener(activity);
		activity.imageCodeView.setOnClickListener(activity);
		activity.imageCodeInput.addTextChangedListener(new ImageCodeTextWatcher(activity));
		activity.imageDialogShown = true;
		activity.imageCodeDialog = builder.create();
		activity.imageCodeDialog.setCancelable(false);
		activity.imageCodeDialog.show();
		// Fetches the first image right after the dialog shows; clicks on the image fetch further
		// ones.
		activity.loadImageCode();
	}

	final void loadImageCode() {
		// Without a network only a toast appears; while a task is running the call is ignored.
		if (!NetUtil.isAvailable(this)) {
			MessageUtils.showToast(this,
					ResourceUtil.getLenovoResourceId(this, "string", "string_no_net_work"));
		} else if (imageCodeTask == null) {
			imageCodeTask = new ImageCodeTask(this);
			imageCodeTask.execute();
		}
	}

	@Override
    public void onClick(final View v) {

		final String phone;
		final String code;

        // Resource ids are looked up at runtime through ResourceUtil, so they cannot be switch
        // case labels and an if/else chain is used.
        int id = v.getId();
		// application bar click
		if (id == ResourceUtil.getLenovoResourceId(this, "id", "common_title_back")) {
			// The back, SMS, auth and image-reload branches are debounced by isRapidClick; the
			// clear, cancel and confirm branches are not.
			if (!isRapidClick() && !isFinishing()) {
				onBackPressed();
			}

		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "b_clearAccountName")) {
		    // clear account
			accountInput.setText("");
			accountInput.requestFocus();

		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "tv_get_sms_authen_code")) {
		    // send smscode
			if (!isRapidClick() && !isFinishing()) {
				// check and get phone number
				phone = accountInput.getText().toString().trim();

				if (validatePhone(phone)) {
					// request smscode for phone number
					imageCode = null;
					requestSmsCode(phone);
				}
			}

		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "b_auth")) {
		    // auth phone number
			if (!isRapidClick() && !isFinishing()) {

				boolean isParamValidate = true;

				// check and get phone number
				phone = accountInput.getText().toString().trim();
				code = authCodeInput.getText().toString().trim();

				if (validatePhone(phone)) {

					// An empty code and a code of the wrong length give different messages; for
					// example "12345" has length 5, not 6, so it is rejected.
					if (code.equals("")) {
						showError(ResourceUtil.getLenovoResourceId(this, "string",
								"string_captcha_is_empty"));
						authCodeInput.requestFocus();
						authCodeLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(
								this, "drawable", "edite_background_error"));
						isParamValidate = false;
					} else {
						if (code.length() != CAPTCHA_LEN) {
							showError(ResourceUtil.getLenovoResourceId(this, "string",
									"string_captcha_pattern_is_wrong2"));
							authCodeInput.requestFocus();
							authCodeLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(
									this, "drawable", "edite_background_error"));
							isParamValidate = false;
						}
					}

					if (isParamValidate) {
						// If verification is already running, no second task starts, but the
						// progress dialog is still shown.
						if (verifyCodeTask == null) {
							verifyCodeTask = new VerifyCodeTask(this);
							String[] params = new String[] { phone, code };
							verifyCodeTask.execute(params);
						}
						DialogUtil.showProgressDialog(this, progressDialog,
								getString(ResourceUtil.getLenovoResourceId(this, "string",
										"realname_authing")));
					}
				}

			}

		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "tv_cancel")) {
            // image verify cancel
			imageCodeDialog.dismiss();
		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "tv_confirm")) {
            // image verify confirm
			boolean isParamValidate = true;

			// The input is trimmed first, so " ab12c " becomes "ab12c", which passes the length-5
			// check.
			imageCode = imageCodeInput.getText().toString().trim();
			code = imageCode;
			if (code.equals("")) {
				imageCodeErrorText.setText(ResourceUtil.getLenovoResourceId(this, "string",
						"string_captcha_is_empty"));
				imageCodeErrorText.setVisibility(View.VISIBLE);
				imageCodeInput.requestFocus();
				imageCodeInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
						"edite_background_error"));
				isParamValidate = false;
			} else {
				if (code.length() != 5) {
					imageCodeErrorText.setText(ResourceUtil.getLenovoResourceId(this, "string",
							"string_captcha_pattern_is_wrong"));
					imageCodeErrorText.setVisibility(View.VISIBLE);
					imageCodeInput.requestFocus();
					imageCodeInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this,
							"drawable", "edite_background_error"));
					isParamValidate = false;
				}
			}

			// Confirm re-validates the phone field and requests the SMS with imageCode set; the
			// dialog is not dismissed here.
			if (isParamValidate) {
				phone = accountInput.getText().toString().trim();
				if (validatePhone(phone)) {
					requestSmsCode(phone);
				}

			}

		} else if (id == ResourceUtil.getLenovoResourceId(this, "id", "iv_imag_virfycode")) {
            // reload image verify code
			if (!isRapidClick() && !isFinishing()) {
				loadImageCode();
			}
		}
	}

    /**
     * validate phone number
     */
	private boolean validatePhone(String phone) {
		// The empty check comes first, so the format error is shown only for non-empty input.
		boolean isValidate = true;

		if (phone.equals("")) {
			showError(ResourceUtil.getLenovoResourceId(this, "string", "string_empty_phone_number"));
			accountInput.requestFocus();
			accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
					"edite_background_error"));
			isValidate = false;
		} else if (!PasswordValidator.isValidPhoneNumber(phone)) {
			showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_phonenumber_format_error"));
			accountInput.requestFocus();
			accountLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
					"edite_background_error"));
			isValidate = false;
		}

		return isValidate;
	}

	private void requestSmsCode(String phone) {
		// A request made while one is in flight is dropped without feedback.
		if (smsCodeTask == null) {
			smsCodeTask = new SmsCodeTask(this);
			String[] params = new String[] { phone };
			smsCodeTask.execute(params);
		}
	}

	private boolean isRapidClick() {
		boolean isRapidClick = false;
		long currentTime = System.currentTimeMillis();
		// Math.abs also treats a clock that moved backwards as close. Example: last 10,000 and now
		// 10,500 gives 500, which is rapid, and lastClickTime stays 10,000, so a click at 11,000
		// (exactly 1000, not below) is accepted.
		if (Math.abs(currentTime - lastClickTime) < 1000L) {
			isRapidClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isRapidClick;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Also dismisses the progress dialog, so any reported error ends the waiting state.
	 */
	private void showError(int msg) {
		commonErrorText.setText(msg);
		commonErrorText.setVisibility(View.VISIBLE);
		errorShown = true;
		progressDialog.dismiss();
	}

}
