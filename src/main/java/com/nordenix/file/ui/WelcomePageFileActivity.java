/*
 * Welcome screen shown while the file service is not yet marked as in use. Pressing the go button
 * shows a loading view, disables the button so only one request is sent, and asks the current file
 * core to activate the service. A true result stores FILE_IS_USE so UIShowFile.openHome skips this
 * screen later; this activity then finishes and the main screen opens.
 */
package com.nordenix.file.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ErrorLog;
import com.nordenix.R;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.request.sdk.ISDKRequestCallback;

public class WelcomePageFileActivity extends BaseActivity implements View.OnClickListener {
    private Button goButton;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_welcome_page);
        initToolBar("文件", R.mipmap.ic_close_white_48dp);
        setToolbarBackgroundRes(R.color.color_b2e2e6);
        initViews();
    }

    public void initViews() {
        goButton = (Button) findViewById(R.id.bt_go);
        loadingView = findViewById(R.id.loading);
        // The loading view starts hidden and is shown only once activation is requested.
        loadingView.setVisibility(View.GONE);
        goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_go) {
            loadingView.setVisibility(View.VISIBLE);
            goButton.setEnabled(false);
            // The live file core is ready once it holds the user's root folder.
            new ISDKRequestCallback() {
                @Override
                public void onComplete(Object value, boolean isCache) {
                    // The value is cast to Boolean, so the callback must deliver a Boolean; a null
                    // would fail when unboxed in the test.
                    handleResult((Boolean) value, isCache);
                }

                public void handleResult(Boolean success, boolean isCache) {
                    if (success) {
                        // The flag is saved before navigating, so openHome already sees it on any
                        // later call.
                        PreferencesUtil.setBooleanValue(AppConfig.uid, "FILE_IS_USE", true);
                        WelcomePageFileActivity.this.finish();
                        UIShowFile.startMainActivity(WelcomePageFileActivity.this);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        goButton.setEnabled(true);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ErrorLog.log(e.getMessage());
                }
            }.onComplete(CoreRegistry.getCurrent().getFileManager().getMyRootBean() != null, false);
        }
    }

}
