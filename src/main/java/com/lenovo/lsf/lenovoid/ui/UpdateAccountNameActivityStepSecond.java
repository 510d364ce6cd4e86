/*
 * First step of an account-name change: it shows the current account and asks for a new one of the
 * same kind, an email address when the current account contains "@" and a phone number otherwise.
 * onClick checks the input and connectivity, then shows a progress dialog and runs GetCaptchaTask.
 * Package-private static helpers let the tasks and NewAccountWatcher drive the screen. They can
 * start a single AccountCheckTask, clear the task and dialog fields, or open
 * UpdateAccountNameActivityStepThird with both accounts as extras. getCaptchaTask and
 * checkAccountTask each allow only one task at a time while non-null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

public class UpdateAccountNameActivityStepSecond extends BaseActivity2 implements View.OnClickListener{
	
	Button nextButton;
	ImgCodeDialog helper;
	
	EditText newAccountEdit;
	private TextView currentAccountTip;
	private TextView newAccountTip;
	private TextView currentAccountView;
	TextView errorView;
	
	String currentAccount;
	String newAccount;
	
	ProgressDialog progressDialog;
	private RelativeLayout titleLayout;
	GetCaptchaTask getCaptchaTask;
	
	AccountCheckTask checkAccountTask;
	boolean hasError;
	String savedHint;
	String savedText;

	// Entry points used by the watcher and the tasks of this screen.
	static void showErrorMessage(UpdateAccountNameActivityStepSecond activity, int resId) {
		activity.showError(resId);
	}

	/**
	 * Hides the message with INVISIBLE so its space stays and the layout does not jump. The edit
	 * field gets its focused background back.
	 */
	static void clearError(UpdateAccountNameActivityStepSecond activity) {
		activity.hasError = false;
		activity.errorView.setVisibility(View.INVISIBLE);
		activity.newAccountEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable", "edite_background_focus"));
	}

	/**
	 * Each clear helper nulls its field and always returns null. A null field lets the next
	 * request create a fresh object.
	 */
	static AccountCheckTask clearCheckAccountTask(UpdateAccountNameActivityStepSecond activity) {
		activity.checkAccountTask = null;
		return null;
	}

	/**
	 * After this, the next valid click builds and shows a new ProgressDialog instead of re-showing
	 * the old one.
	 */
	static ProgressDialog clearProgressDialog(UpdateAccountNameActivityStepSecond activity) {
		activity.progressDialog = null;
		return null;
	}

	/**
	 * SINGLE_TOP reuses a step-three instance already at the top of the stack instead of stacking
	 * a second one. newAccount holds the text captured at the last click of the next button.
	 */
	static void startStepThird(UpdateAccountNameActivityStepSecond activity) {
		Intent intent = new Intent(activity, UpdateAccountNameActivityStepThird.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("newAccountname", activity.newAccount);
		intent.putExtra("current_account", activity.currentAccount);
		activity.startActivity(intent);
	}

	/**
	 * Does nothing while a check is still running. The new account is passed as the only
	 * parameter.
	 */
	static void startCheckAccountTask(UpdateAccountNameActivityStepSecond activity) {
		if(activity.checkAccountTask == null){
			activity.checkAccountTask = new AccountCheckTask(activity);
			activity.checkAccountTask.execute(new String[] { activity.newAccount });
		}
	}

	static GetCaptchaTask clearCaptchaTask(UpdateAccountNameActivityStepSecond activity) {
		activity.getCaptchaTask = null;
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step1"));
		
		// The layout choice below calls contains on this value, so the screen needs the
		// "current_account" extra.
		currentAccount = getIntent().getStringExtra("current_account");
		
		newAccountEdit = (EditText) findViewById(getViewId("new_account_etext"));
		nextButton = (Button) findViewById(getViewId("next_btn"));
		nextButton.setOnClickListener(this);
		// Starts disabled, so onClick cannot fire from this button until something enables it.
		nextButton.setEnabled(false);
		currentAccountView = (TextView) findViewById(getViewId("current_account"));
		currentAccountView.setText(currentAccount);

		errorView = (TextView) findViewById(getViewId("error_msg"));
		currentAccountTip = (TextView) findViewById(getViewId("cur_account_tip_tview"));
		newAccountTip = (TextView) findViewById(getViewId("new_account_tip_tview"));
		titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
		
		if(this.currentAccount.contains("@")){
			currentAccountTip.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_current_email"));
			newAccountTip.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_please_input_new_email"));
			newAccountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			newAccountEdit.setHint(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_new_email_number"));
			
			nextButton.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_get_email_verifycode"));
		}else{
			currentAccountTip.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_current_phone_number"));
			newAccountTip.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_please_input_new_phone_number"));
			// TYPE_CLASS_PHONE brings up a dial pad. TYPE_TEXT_VARIATION_NORMAL is zero, so OR-ing
			// it in changes nothing.
			newAccountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_PHONE);
			newAccountEdit.setHint(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_new_phone_number"));
			
			nextButton.setText(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_get_phone_verifycode"));
		}	
		
		// Focus is requested before showSoftInput so the keyboard goes to the new account field.
		newAccountEdit.setFocusable(true);
		newAccountEdit.setFocusableInTouchMode(true);
		newAccountEdit.requestFocus();

		InputMethodManager imm = (InputMethodManager) newAccountEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(newAccountEdit, 0);
		
		helper = new ImgCodeDialog(this);

		// A null config leaves the layout's colors. Otherwise customColor wins over defaultColor
		// on the title bar and the status bar, and customButtonBackground wins over
		// defaultButtonBackground on the next button.
		ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null){
	        if(config.customColor == null){
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.defaultColor);
	        	SettingsUtils.setStatusBarColor(this, config.defaultColor);
	        }else{
	        	SettingsUtils.setStatusBarColor(this, config.customColor);
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.customColor);
	        }
	        
	        if(config.customButtonBackground == null){
	        	SettingsUtils.setButtonBackground(nextButton, UpdateAccountNameActivityStepSecond.this, "drawable", config.defaultButtonBackground);
	        }else{
	        	SettingsUtils.setButtonBackground(nextButton, UpdateAccountNameActivityStepSecond.this, "drawable", config.customButtonBackground);
	        }
	
		}
		
		newAccountEdit.addTextChangedListener(new NewAccountWatcher(this));
		
	}
		
	public void onClick(View v) {
		if (v.getId() == getViewId("next_btn")) {
			newAccount = newAccountEdit.getText().toString();

			boolean canRegist = true;

			// The format check depends on the current account, not on the new input. With a
			// current email, "12345678901" fails isValidEmail and shows the pattern error.
			// Connectivity is checked only after the format passes, and that failure is a toast,
			// not an inline error.
			if (TextUtils.isEmpty(newAccount)) {
				showError(getStringId("string_account_is_empty"));
				canRegist = false;
			} else {
				if(this.currentAccount.contains("@")){
					if (!PasswordValidator.isValidEmail(newAccount)) {
						showError(getStringId("string_account_pattern_is_wrong"));
						canRegist = false;
					}
				}else if (!PasswordValidator.isValidPhone(newAccount)) {
					showError(getStringId("string_account_pattern_is_wrong"));
					canRegist = false;
				}
				if (canRegist && !NetUtil.isAvailable(this)) {
					showToast("string_no_net_work");
					canRegist = false;
				}
			}
			if (canRegist) {

				// Repeated valid clicks re-show the same dialog. A new one is made only after
				// clearProgressDialog has nulled the field.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					DialogUtil.showProgressDialog(
							this.getBaseContext(),(Dialog) progressDialog,
							getString(ResourceUtil.getResourceId(
									this,
									"string",
									"com_lenovo_lsf_string_getting_captcha_with_point")));
				} else {
					progressDialog.show();
				}
				// There is no early return on this screen, so a second click while the task runs
				// can re-show the dialog but never starts a second GetCaptchaTask.
				if(getCaptchaTask == null){
					getCaptchaTask = new GetCaptchaTask(this);
					getCaptchaTask.execute();
				}
			}
		}
	}	
    
    @Override
    public final String getTitleText() {
        return getString(getStringId("title_update_account_name"));
    }
    
    /**
     * Marks the error on the edit field itself, while step four colors the layout that wraps its
     * field.
     */
    private void showError(int resId) {
    	errorView.setText(resId);
    	errorView.setVisibility(View.VISIBLE);
    	
    	newAccountEdit.setBackgroundResource(ResourceUtil.getLenovoResourceId(UpdateAccountNameActivityStepSecond.this, "drawable", "edite_background_error"));
		
		hasError = true;
	}
}
