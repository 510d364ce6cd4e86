/*
 * Lets a signed-in user choose a password for the account passed in the "current_account" extra.
 * onCreate closes the screen when no user is found, taking the name from SSO auth inside the user
 * app and from normal auth elsewhere; it then builds the layout and applies theme colours. The eye
 * icon toggles password masking. The login button checks that the password is non-empty, matches
 * the pattern and that the network is up, then reads the cached TGT for the account and starts
 * TgtTask2. requestRealm reads the realm setting and starts RealmTask2. Each task is created at
 * most once per activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.SdkUtil;
import com.lenovo.lsf.lenovoid.auth.AccountUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.auth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.auth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class SetPasswordActivity extends BaseActivity2 implements
		View.OnClickListener {

	private EditText passwordField;
	private ImageView visibleToggle;
	private TextView  accountView;
	private RelativeLayout titleLayout;
	
	Button loginButton;
	String realm;
	TextView errorTip;
	/**
	 * True while the error tip is visible: showError sets it and hideError clears it.
	 */
	boolean errorShown;
	String tgt;
	TgtTask2 tgtTask;
	String password;
	RealmTask2 realmTask;
	String account;
	RelativeLayout passwordLayout;

	private boolean passwordVisible = false;

	void hideError() {
		// Only the tip is hidden here; the error background that showError put on passwordLayout
		// stays.
		errorTip.setVisibility(View.INVISIBLE);
		errorShown = false;
	}

	void requestRealm() {
		realm = AccountUtils.getConfigValue("lenovoid:realm", this);
		// In this file realmTask is never reset, so repeated calls re-read the realm but start the
		// task only once.
		if (realmTask == null) {
			realmTask = new RealmTask2(this);
			realmTask.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean isUserAppAvaible = SdkUtil.isRunningInUserApp(SetPasswordActivity.this);
		final String userName = isUserAppAvaible ? SsoSingleUserAuth.getAccountName(SetPasswordActivity.this)
				: NormalSingleUserAuth.getUserId(SetPasswordActivity.this);
		if (TextUtils.isEmpty(userName)) {
			final String message = getString(ResourceUtil
					.getResourceId(
							SetPasswordActivity.this,
							"string",
							"com_lenovo_lsf_lenovouser_userinfo_logouts"));
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
			// finish() does not return from onCreate, so the layout below is still built before
			// the activity closes.
			finish();
		}
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "com_lenovo_lsf_activity_set_password"));
		accountView = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "tv_set_password_account"));
		passwordLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "passwordLayout"));
		errorTip = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "tv_set_password_error_tip"));
		passwordField = (EditText) findViewById(ResourceUtil.getResourceId(
				this, "id", "et_set_pwd_newpwd"));


		passwordField.setTypeface(Typeface.SANS_SERIF);
		visibleToggle = (ImageView) findViewById(ResourceUtil
				.getResourceId(this, "id",
						"iv_set_pwd_visible_password"));
		loginButton = (Button) findViewById(ResourceUtil.getResourceId(this,
				"id", "btn_setpwd_login"));
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this,
				"id", "title_layout"));
		
		final ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null) {
			// Without a backgroundColor, the title bar and the status bar both fall back to
			// defaultColor.
			if(config.backgroundColor == null){
				SettingsUtils.setViewBackgroundColor(titleLayout, config.defaultColor);
				SettingsUtils.setStatusBarColor(SetPasswordActivity.this, config.defaultColor);
			} else {
				SettingsUtils.setStatusBarColor(SetPasswordActivity.this, config.backgroundColor);
				SettingsUtils.setViewBackgroundColor(titleLayout, config.backgroundColor);
			}
			if(config.buttonBackground == null){
				// The button drawable is looked up by name, using buttonBackground when it is set
				// and defaultButtonBackground otherwise.
				SettingsUtils.setButtonBackground(loginButton, SetPasswordActivity.this, "drawable", config.defaultButtonBackground);
			} else {
				SettingsUtils.setButtonBackground(loginButton, SetPasswordActivity.this, "drawable", config.buttonBackground);
			}
		}
		
		passwordField.addTextChangedListener(new PasswordWatcher2(this));

		// If the extra is missing, account is null, and the cached TGT lookup later uses that null
		// key.
		account = getIntent().getStringExtra("current_account");
		accountView.setText(account);

		visibleToggle.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	@Override
	public final String getPageTitle() {
		return getString(ResourceUtil.getResourceId(this,
				"string", "com_lenovo_lsf_change_string_setpassword"));
	}


	private void showError(final int strId) {
		errorTip.setText(strId);
		errorTip.setVisibility(View.VISIBLE);
		passwordLayout
				.setBackgroundResource(ResourceUtil
						.getLenovoResourceId(this, "drawable",
								"edite_background_error"));
		errorShown = true;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getResourceId(this, "id",
				"iv_set_pwd_visible_password")) {
			// Masked text switches to plain text (HideReturnsTransformationMethod), and plain text
			// switches back to dots.
			if (!passwordVisible) {
				passwordField
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordField
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			passwordVisible = !passwordVisible;
			// The icon shows the opposite state: the "invisible" icon while the text is shown, the
			// "visible" icon while it is masked.
			if (passwordVisible) {
				visibleToggle.setBackgroundResource(ResourceUtil
						.getResourceId(this, "drawable",
								"com_lenovo_lsf_password_invisible_icon"));
			} else {
				visibleToggle.setBackgroundResource(ResourceUtil
						.getResourceId(this, "drawable",
								"com_lenovo_lsf_password_visible_icon"));
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			passwordField.setSelection(passwordField.length());
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"btn_setpwd_login")) {
			// The input is trimmed, so a password of only spaces counts as empty and outer spaces
			// are never sent.
			password = passwordField.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showError(ResourceUtil.getResourceId(this,
						"string",
						"com_lenovo_lsf_string_password_is_empty"));
				return;
			}
			if (!PasswordValidator.isValidPassword(password)) {
				showError(ResourceUtil.getResourceId(this,
						"string",
						"com_lenovo_lsf_string_password_pattern_is_wrong"));
				return;
			}
			if (!NetUtil.isAvailable(this)) {
				// Unlike the validation errors, which use the inline tip, this message comes from
				// the base activity's showMessage.
				showMessage(ResourceUtil
						.getResourceId(this, "string",
								"com_lenovo_lsf_string_no_net_work"));
				return;
			}
			AccountStore.getInstance();
			tgt = AccountStore.readCachedValue(
					SetPasswordActivity.this, "TgtData", account);
			// An empty TGT is only logged; the task below is started anyway.
			if (TextUtils.isEmpty(tgt)) {
				Logger2.logDebug("SetPasswordActivity", "tgt == null");
			}
			// The null check stops repeated taps from starting a second task, and since tgtTask is
			// never cleared in this file, later taps do nothing.
			if (tgtTask == null) {
				tgtTask = new TgtTask2(SetPasswordActivity.this);
				tgtTask.execute();
			}

		}

	}
}
