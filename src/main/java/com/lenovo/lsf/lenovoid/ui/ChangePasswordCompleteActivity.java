/*
 * Final step of a password change: takes the new password, checks it and runs ChangePasswordTask.
 * The account and the old password arrive as intent extras. onClick validates the field in a fixed
 * order and lets only one task run at a time. The static helpers hideError and resetTask clear the
 * error display and free the task slot from outside the instance.
 */
package com.lenovo.lsf.lenovoid.ui;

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

import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class ChangePasswordCompleteActivity extends BaseActivity2 implements View.OnClickListener{

	Button okButton;
	EditText passwordInput;
	TextView errorTip;
	RelativeLayout passwordLayout;

	/**
	 * Non-null while a change is in progress, which blocks a second start until resetTask clears
	 * it.
	 */
	ChangePasswordTask task;
	private boolean passwordVisible = false;
    /**
     * Set by showError and cleared by hideError.
     */
    boolean hasError = false;

	String account;
	/**
	 * The old password entered on the previous step, under the changePwdPassword extra.
	 */
	String password;
	private ImageView visibleToggle;
	private RelativeLayout titleLayout;

	static void hideError(ChangePasswordCompleteActivity activity) {
		activity.errorTip.setVisibility(View.INVISIBLE);
		activity.hasError = false;
	}

	/**
	 * Always returns null, so a caller can clear the slot and use the result as a value in one
	 * expression.
	 */
	static ChangePasswordTask resetTask(ChangePasswordCompleteActivity activity) {
		activity.task = null;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_activity_change_password_complete"));
		// These extra keys match the ones startCompleteActivity puts in
		// ChangePasswordFirstActivity.
		account = getIntent().getStringExtra("changePwdAccount");
		password = getIntent().getStringExtra("changePwdPassword");
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "et_change_pwd_complete_newpwd"));
		passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "passwordLayout"));
		errorTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_change_password_complete_error_tip"));
		okButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "btn_changepwd_complete_ok"));
		visibleToggle = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "iv_change_pwd_complete_visible_password"));
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
		passwordInput.setTypeface(Typeface.SANS_SERIF);
		ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null){
			// titleColor, when present, replaces themeColor for the title bar and the status bar;
			// customButtonDrawable likewise replaces buttonDrawable.
			if(config.titleColor == null){
				SettingsUtils.setViewBackgroundColor(titleLayout, config.themeColor);
				SettingsUtils.setStatusBarColor(this, config.themeColor);
			} else {
				SettingsUtils.setStatusBarColor(this, config.titleColor);
				SettingsUtils.setViewBackgroundColor(titleLayout, config.titleColor);
			}

			if(config.customButtonDrawable == null){
				SettingsUtils.setButtonBackground(okButton, this, "drawable", config.buttonDrawable);
			} else {
				SettingsUtils.setButtonBackground(okButton, this, "drawable", config.customButtonDrawable);
			}
		}
		passwordInput.addTextChangedListener(new CompletePasswordWatcher(this));
		okButton.setOnClickListener(this);
		visibleToggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getResourceId(this, "id", "btn_changepwd_complete_ok")){
			// Checks run in order: empty first, then the pattern, then the network. Only the first
			// failing check is reported, and a network failure shows a toast instead of the inline
			// error.
			if(TextUtils.isEmpty(passwordInput.getText().toString())){
				showError(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_password_is_empty"));
			} else if(!PasswordValidator.isValidPassword(passwordInput.getText().toString())){
				showError(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
			}else if(!NetUtil.isAvailable(this)){
				showToast(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_no_net_work"));
			} else if(task == null){
				task = new ChangePasswordTask(this, (byte) 0);
				task.execute();
			}
		} else if(id == ResourceUtil.getResourceId(this, "id", "iv_change_pwd_complete_visible_password")){
			// The icon shows the state a further tap would switch to: visible text gets the
			// invisible icon.
			passwordVisible = !passwordVisible;
			if(passwordVisible){
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				visibleToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				visibleToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
			}
			// Moves the cursor back to the end after the transformation is swapped.
			passwordInput.setSelection(passwordInput.length());
		}
	}

	@Override
	public final String getTitleText() {
		return getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_change_string_changepassword"));
	}

    @Override
    public final void showError(int errorId) {
		passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(ChangePasswordCompleteActivity.this, "drawable", "edite_background_error"));
		errorTip.setText(errorId);
        errorTip.setVisibility(View.VISIBLE);
    	hasError = true;
    }
}
