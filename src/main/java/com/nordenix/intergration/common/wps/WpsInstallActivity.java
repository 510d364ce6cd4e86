/*
 * Screen that prompts the user to install WPS. Its button starts the installation through WpsUtil
 * and registers one WpsInstallListener. Each onResume closes the screen once WpsUtil reports WPS
 * installed. If the listener was created, it is unregistered in onDestroy.
 */
package com.nordenix.intergration.common.wps;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class WpsInstallActivity extends BaseActivity {

    private WpsInstallListener wpsInstallListener;//安装完成监听者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wps_install);
        initToolBar(getResources().getString(R.string.file_openFile_install_WPS_tip_top));
        findViewById(R.id.bt_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WpsUtil.installWpsPro(WpsInstallActivity.this);
                // The null check keeps repeated taps from registering a second listener.
                if (wpsInstallListener == null) {
                    wpsInstallListener = new WpsInstallListener();
                    wpsInstallListener.registerReceiver();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WpsUtil.isWpsProInstall(this)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wpsInstallListener != null) {
            wpsInstallListener.unRegisterReceiver();
        }
    }

}
