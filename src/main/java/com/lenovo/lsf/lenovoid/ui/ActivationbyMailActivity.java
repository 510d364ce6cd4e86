/*
 * Shows the account to be activated by mail and starts a MailActivationTask for it as soon as the
 * screen is created, with an OK button handled by MailOkClickListener. The account comes from the
 * "current_account" extra, and clearMailTask lets other classes drop the task reference. Because
 * onStop finishes the activity, leaving the screen ends it instead of keeping it in the back
 * stack.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class ActivationbyMailActivity extends Activity
{
    private TextView accountNameView;
    private String account;
    private TextView okButton;
    MailActivationTask mailTask;

    static MailActivationTask clearMailTask(ActivationbyMailActivity activity)
    {
        activity.mailTask = null;
        return null;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ac_mail"));
        Intent intent = getIntent();
        this.account = intent.getStringExtra("current_account");
        // The task starts before the views are looked up; its only argument is the intent's
        // account, which is null when the extra is absent.
        this.mailTask = new MailActivationTask(this, this);
        this.mailTask.execute(new String[] { this.account });
        this.accountNameView = ((TextView)findViewById(ResourceUtil.getResourceId(this, "id", "name_mail")));
        this.accountNameView.setText(this.account);
        this.okButton = ((TextView)findViewById(ResourceUtil.getResourceId(this, "id", "ac_ok")));
        this.okButton.setOnClickListener(new MailOkClickListener(this));
        ThemeConfig theme = SettingsUtils.getThemeConfig(this);
        if (theme != null)
        {
            // A set buttonColor wins over defaultColor; a null theme leaves the button unchanged.
            if (theme.buttonColor == null) {
                SettingsUtils.applyViewColor(this.okButton, theme.defaultColor);
            } else {
                SettingsUtils.applyViewColor(this.okButton, theme.buttonColor);
            }

        }
    }

    protected void onStop()
    {
        super.onStop();
        finish();
    }
}
