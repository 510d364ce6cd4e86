package com.nordenix.intergration.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.core.CoreRegistry;

/**
 * The launcher (named com.nordenix.manager.ui.LaunchActivity to other apps, an alias in the
 * manifest): the first run shows the guide, a saved session opens the main screen, else the
 * welcome screen. Extras such as YReqJSon from another app are handed on.
 */
public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleMgr.getActivityMgr();
        // Closes a user's cluster cores on logout and the old cluster's core on a switch.
        CoreRegistry.register();
        AccountManager2.loadSession();
        Intent next;
        if (!ModuleMgr.getSettingManager().isGuideFinished()) {
            next = new Intent(this, ActivityWelcomePage.class);
        } else if (!TextUtils.isEmpty(AppConfig.sid)) {
            next = new Intent(this, MainActivity.class);
        } else {
            UIShowManager.showWelcome(this);
            finish();
            return;
        }
        if (getIntent().getExtras() != null) {
            next.putExtras(getIntent().getExtras());
        }
        startActivity(next);
        finish();
    }
}
