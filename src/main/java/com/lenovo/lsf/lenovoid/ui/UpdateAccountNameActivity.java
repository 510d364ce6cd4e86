/*
 * First step of changing the account name. It reads the account from the "current_account" extra
 * and shows email or phone confirmation wording depending on whether that account contains "@". It
 * themes the title bar and Next button, and on Next opens UpdateAccountNameActivityStepSecond with
 * the same account.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class UpdateAccountNameActivity extends BaseActivity2 implements View.OnClickListener {
	private String currentAccount;
	private TextView confirmText;
	private Button nextButton;
	private RelativeLayout titleLayout;


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step0"));
		// The caller must supply this extra; a null value makes the "@" check below throw.
		currentAccount = this.getIntent().getStringExtra("current_account");
		nextButton = (Button)this.findViewById(getViewId("next_btn"));
		nextButton.setOnClickListener(this);
		confirmText = (TextView)this.findViewById(getViewId("tv_modify_account_confirm_text"));
		titleLayout = (RelativeLayout)this.findViewById(getViewId("title_layout"));
		// A null titleColor falls back to baseColor, and a null buttonBackgroundOverride falls
		// back to buttonBackground; with no config at all the layout defaults stay.
		ThemeConfig themeConfig = SettingsUtils.loadConfig(this);
		if(themeConfig != null) {
			if(themeConfig.titleColor == null) {
				SettingsUtils.setViewBackgroundColor(titleLayout,themeConfig.baseColor);
				SettingsUtils.setStatusBarColor(this, themeConfig.baseColor);
			}else {
				SettingsUtils.setStatusBarColor(this, themeConfig.titleColor);
				SettingsUtils.setViewBackgroundColor(titleLayout,themeConfig.titleColor);
			}
			if(themeConfig.buttonBackgroundOverride == null) {
				SettingsUtils.setButtonBackground(nextButton,this,"drawable",themeConfig.buttonBackground);
			}else {
				SettingsUtils.setButtonBackground(nextButton,this,"drawable",themeConfig.buttonBackgroundOverride);
				}

		}
		// An "@" selects the new-email wording; any other account gets the new-phone wording.
		if (currentAccount.contains("@")) {
			confirmText.setText(ResourceUtil.getResourceId(UpdateAccountNameActivity.this, "string", "com_lenovo_lsf_newemail_confirm_text"));
		}else {
			confirmText.setText(ResourceUtil.getResourceId(UpdateAccountNameActivity.this, "string", "com_lenovo_lsf_newphone_confirm_text"));
		}

	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == getViewId("next_btn")) {
			Intent intent1 = new Intent(UpdateAccountNameActivity.this, UpdateAccountNameActivityStepSecond.class);
			// With FLAG_ACTIVITY_SINGLE_TOP, a second step already at the top of the task is
			// reused and receives the intent instead of a new copy being stacked.
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The account is passed on under the same key it arrived with.
			intent1.putExtra("current_account",currentAccount);
			startActivity(intent1);
		}
	}

	@Override
	public final String getActivityTitle() {
       return getString(getStringId("title_update_account_name"));
    }
}
