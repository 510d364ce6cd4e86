/*
 * First step of a password change: takes the current password, checks it and runs
 * ChangePasswordFirstTask, and offers a link to the find-password flow. startCompleteActivity
 * later sends the entered password and current_account to ChangePasswordCompleteActivity under
 * request code 3. onActivityResult turns a result of 4 from that step, or 8 from
 * FindPasswordActivity under request code 1, into this activity's own result 4. It then finishes,
 * so the chain of screens closes together.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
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

public class ChangePasswordFirstActivity extends BaseActivity2 implements View.OnClickListener {
    TextView errorTip;
    Button nextButton;
    EditText oldPassword;
    /**
     * Captured on each Next click and later handed on by startCompleteActivity, so it holds the
     * text from the most recent click.
     */
    String enteredPassword;
    RelativeLayout passwordLayout;
    /**
     * Non-null while a check is running; a second Next click does not start another task.
     */
    ChangePasswordFirstTask task = null;
    private boolean passwordVisible = false;
    /**
     * Read from the intent and passed on unchanged to FindPasswordActivity.
     */
    private boolean disableAccountChange = false;
    String currentAccount;
    private TextView findPasswordLink;
    private ImageView visibleToggle;
    private RelativeLayout titleLayout;
    boolean hasError = false;

    static void hideError(ChangePasswordFirstActivity activity) {
        activity.errorTip.setVisibility(View.INVISIBLE);
        activity.hasError = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_activity_change_password_firststep"));
        disableAccountChange = getIntent().getBooleanExtra("disable_account_change", false);
        errorTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_change_password_firststep_error_tip"));
        passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "passwordLayout"));
        oldPassword = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "et_change_pwd_first_oldpwd"));
        nextButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "btn_changepwd_first_next"));
        visibleToggle = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "iv_change_pwd_first_visible_password"));
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
        currentAccount = getIntent().getStringExtra("current_account");

        findPasswordLink = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_change_pwd_findPW"));
        ThemeConfig config = SettingsUtils.loadConfig(this);
        if(config != null){
            if(config.titleColor == null){
                SettingsUtils.setViewBackgroundColor(titleLayout, config.themeColor);
                SettingsUtils.setStatusBarColor(this, config.themeColor);
            } else {
                SettingsUtils.setStatusBarColor(this, config.titleColor);
                SettingsUtils.setViewBackgroundColor(titleLayout, config.titleColor);
            }

            // The find-password link uses linkColor when set, otherwise the theme color.
            if(config.linkColor == null){
                SettingsUtils.setTextColor(findPasswordLink, config.themeColor);
            } else {
                SettingsUtils.setTextColor(findPasswordLink, config.linkColor);
            }

            if(config.customButtonDrawable == null){
                SettingsUtils.setButtonBackground(nextButton, this, "drawable", config.buttonDrawable);
            } else {
                SettingsUtils.setButtonBackground(nextButton, this, "drawable", config.customButtonDrawable);
            }
        }
        oldPassword.addTextChangedListener(new FirstPasswordWatcher(this));
        nextButton.setOnClickListener(this);
        visibleToggle.setOnClickListener(this);
        visibleToggle.setOnClickListener(this);
        findPasswordLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "btn_changepwd_first_next")) {
            enteredPassword = oldPassword.getText().toString();
            // Checks run in order: empty, then the pattern, then the network; only the first
            // failure is reported.
            if (TextUtils.isEmpty(enteredPassword)) {
                showError(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_password_is_empty"));
            } else if (!PasswordValidator.isValidPassword(enteredPassword)) {
                showError(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
            } else if (!NetUtil.isAvailable(this)) {
                showToast(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_no_net_work"));
            } else {
                // Clears the message text before the task starts but leaves the tip's visibility
                // as it was.
                errorTip.setText("");
                if (task == null) {
                    task = new ChangePasswordFirstTask(this, (byte) 0);
                    task.execute();
                }
            }
        } else if (id == ResourceUtil.getResourceId(this, "id", "iv_change_pwd_first_visible_password")){
            // The transformation is chosen from the old flag before the flag flips, so the result
            // matches the one in ChangePasswordCompleteActivity.
            if(!passwordVisible){
                oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else{
                oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            if(passwordVisible){
            	 visibleToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            }else{
            	 visibleToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Keeps the cursor at the end of the text after the transformation changes.
            oldPassword.setSelection(oldPassword.length());
        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_change_pwd_findPW")) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("current_account", currentAccount);
            intent.putExtra("disable_account_change", disableAccountChange);
            // Request code 1 is the one onActivityResult checks for a find-password result of 8.
            this.startActivityForResult(intent, 1);
        }
    }

    @Override
    public final String getTitleText() {
        return getString(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_change_string_changepassword"));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Code 3 comes from startCompleteActivity and code 1 from the find-password link; both map
    	// to result 4 for this activity's caller.
    	if(requestCode == 3 && resultCode == 4){
    		setResult(4);
    		finish();
    	}else if (requestCode == 1 && resultCode == 8) {
    		setResult(4);
    		finish();
    	}
    }

    /**
     * Must be called after enteredPassword is set by a Next click, since it forwards that field as
     * the old password.
     */
    final void startCompleteActivity() {
        Intent intent = new Intent(this, ChangePasswordCompleteActivity.class);
        intent.putExtra("changePwdAccount", currentAccount);
        intent.putExtra("changePwdPassword", enteredPassword);
        this.startActivityForResult(intent, 3);
    }

    @Override
    public final void showError(int errorId) {
        passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(ChangePasswordFirstActivity.this, "drawable", "edite_background_error"));
        errorTip.setText(errorId);
        errorTip.setVisibility(View.VISIBLE);
        hasError = true;
    }
}
