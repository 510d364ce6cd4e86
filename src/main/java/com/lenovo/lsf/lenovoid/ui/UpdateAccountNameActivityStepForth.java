/*
 * Finishes an account-name change by asking for the account password and starting an
 * AccountTransferTask. The new name, the current account and the verification code arrive as
 * intent extras put by UpdateAccountNameActivityStepThird.startStepForth. onClick checks the
 * password and the network, then shows one reused progress dialog and starts the task. While the
 * transferTask field is non-null every click is ignored, and clearTransferTask resets it.
 * showError and clearError change the inline error view, the field background and hasError
 * together.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class UpdateAccountNameActivityStepForth extends BaseActivity2 implements View.OnClickListener{
	
	Button commitButton;
	TextView errorView;
	AccountTransferTask transferTask;
	String newAccountName;
	String currentAccount;
	String password;
	/**
	 * showError sets this flag and clearError clears it, so it follows whether the inline error is
	 * on screen.
	 */
	boolean hasError = false;
	String tag = "UpdateAccountNameActivityStepForth";
	private EditText passwordEdit;
	ProgressDialog progressDialog;
	
	private ImageView showPasswordView;
	private boolean passwordVisible = false;
	private RelativeLayout titleLayout;
	
	String verifyCode;
	String savedEmail;
	String savedAccount;
	
	RelativeLayout passwordLayout;

	// Entry points used by the watcher and the transfer task of this screen.
	static void showErrorMessage(UpdateAccountNameActivityStepForth activity, int resId) {
		activity.showError(resId);
	}

	/**
	 * Reverses showError. INVISIBLE rather than GONE keeps the message's space, so the password
	 * row does not move, and the focused background comes back.
	 */
	static void clearError(UpdateAccountNameActivityStepForth activity) {
		activity.hasError = false;
		activity.errorView.setVisibility(View.INVISIBLE);
		activity.passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(activity, "drawable", "edite_background_focus"));
	}

	/**
	 * Releases the in-flight guard so onClick accepts clicks again. It always returns null.
	 */
	static AccountTransferTask clearTransferTask(UpdateAccountNameActivityStepForth activity) {
		activity.transferTask = null;
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step3"));
		
		// These keys must match those in startStepForth, including the lowercase "n" in
		// "newAccountname". A missing extra leaves the field null.
		newAccountName = getIntent().getStringExtra("newAccountname");
		currentAccount = getIntent().getStringExtra("current_account");
		verifyCode = getIntent().getStringExtra("verifyCode");
 
		passwordEdit = (EditText) findViewById(getViewId("password_etext"));
		commitButton = (Button) findViewById(getViewId("commit_btn"));
		commitButton.setOnClickListener(this);
		errorView = (TextView) findViewById(getViewId("error_msg"));
		
		showPasswordView = (ImageView) findViewById(getViewId("show_password"));
		showPasswordView.setOnClickListener(this);
		
		passwordLayout = (RelativeLayout) findViewById(getViewId("passwordLayout"));

		titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(passwordEdit, 0);

		// With no saved theme the layout's own colors stay. Otherwise customColor, when set,
		// overrides defaultColor for both the title bar and the status bar, and
		// customButtonBackground overrides defaultButtonBackground in the same way.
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
	        	SettingsUtils.setButtonBackground(commitButton, UpdateAccountNameActivityStepForth.this, "drawable", config.defaultButtonBackground);
	        }else{
	        	SettingsUtils.setButtonBackground(commitButton, UpdateAccountNameActivityStepForth.this, "drawable", config.customButtonBackground);
	        }
		}
	
		   // Attached last, once errorView and passwordLayout are assigned, because the static
		   // clearError and showErrorMessage helpers dereference them.
		   passwordEdit.addTextChangedListener(new PasswordWatcher3(this));
	}

	public void onClick(View v) {
		// Returning here also blocks the show-password toggle while a transfer runs, not only the
		// commit button.
		if(transferTask != null){
			return;
		}
		
		int id = v.getId();
		if (id == getViewId("commit_btn")) {
			password = passwordEdit.getText().toString();

			boolean canTransfer = true;

			// Checks run in order and the first failure wins: empty, then PasswordValidator's
			// pattern, then connectivity. A network failure shows only a toast, so hasError and
			// the field background keep their current state.
			if (TextUtils.isEmpty(password)) {
				showError(getStringId("string_password_is_empty"));
				canTransfer = false;
			} else if (!PasswordValidator.isValidPassword(password)) {
				showError(getStringId("string_password_pattern_is_wrong"));
				canTransfer = false;
			}
			else if (!NetUtil.isAvailable(this)) {
				showToast("string_no_net_work");
				canTransfer = false;
			}
			if (canTransfer) {
				// The dialog is built and shown on the first valid click and only re-shown after
				// that. Its message is looked up once, at that first click.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					DialogUtil.showProgressDialog(
							this.getBaseContext(),(Dialog) progressDialog,
							this.getString(ResourceUtil.getResourceId(
									this,
									"string",
									"com_lenovo_lsf_string_account_is_transferring")));
				} else {
					progressDialog.show();
				}
				if (transferTask == null) {
					transferTask = new AccountTransferTask(this);
					transferTask.execute();
				}
			}
		} else if(id == getViewId("show_password")){
			// passwordVisible flips on every tap and picks the icon. The input type is chosen
			// separately from the field's current type: type 1 is InputType.TYPE_CLASS_TEXT with
			// no variation, i.e. plain visible text, so a visible field is masked again and any
			// other type becomes plain text.
			passwordVisible = !passwordVisible;
			
			if(passwordEdit.getInputType() == 1){
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else{
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			if(passwordVisible){
				showPasswordView.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
				
			}
			else{
				showPasswordView.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
				
			}
		 
			// Changing the input type can move the caret, so it is put back after the last
			// character.
			passwordEdit.setSelection(passwordEdit.length());
		}
	}
	
	@Override
	public final String getTitleText() {
		return getString(getStringId("title_update_account_name"));
	}

	/**
	 * Together with the red field background it sets hasError. clearError undoes all three
	 * changes.
	 */
	private void showError(int resId) {
		errorView.setText(resId);
		errorView.setVisibility(View.VISIBLE);
		
		passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(UpdateAccountNameActivityStepForth.this, "drawable", "edite_background_error"));
		
		hasError = true;
	}

}
