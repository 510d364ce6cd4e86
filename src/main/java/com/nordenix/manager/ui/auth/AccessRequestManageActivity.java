/*
 * Hosts the app-access authorization dialog. The launch intent, and each later intent delivered to
 * the running activity, gets a fresh AuthAccessAlertDialog that parses the request and drives the
 * flow.
 */
package com.nordenix.manager.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class AccessRequestManageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_auth_access_activity);
        showAlert(getIntent());
    }

    private void showAlert(Intent intent) {
        AuthAccessAlertDialog dialog = new AuthAccessAlertDialog(this, intent);
        dialog.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showAlert(intent);
    }
}
