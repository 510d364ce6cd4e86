/*
 * Offers three ways to connect another device: computer, TV or VR. Each opens the same web
 * activity with its own title, a device-type value and an auth page URL. The URL is built from
 * AppConfig.envUrlSecondary plus a type parameter and the app's channel name. The toolbar menu
 * opens the login-device management screen.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.more.UIShowMore;

public class ActivityImportDevice extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_import_device);
        initToolBar("连接其它设备");
        // The menu item only starts the device management activity; it does not finish this one.
        addMenu("登录设备管理", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UIShowMore.showDeviceManageActivity(ActivityImportDevice.this);
                return false;
            }
        });
        initListener();
    }

    private void initListener() {
        // Each row differs only in its title, the type parameter in the URL (pc, tv or vr) and the
        // matching DeviceType; the false and null arguments are identical for all three rows.
        findViewById(R.id.ll_import_deivce_computer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showImportDeviceWebActivity(ActivityImportDevice.this, "连接电脑", AppConfig.envUrlSecondary + "app/auth?type=pc&channel=" + AppConfig.getChannelName(), false, null, ActivityImportDeviceWeb.DeviceType.computer);
            }
        });
        findViewById(R.id.ll_import_deivce_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showImportDeviceWebActivity(ActivityImportDevice.this, "连接电视", AppConfig.envUrlSecondary + "app/auth?type=tv&channel=" + AppConfig.getChannelName(), false, null, ActivityImportDeviceWeb.DeviceType.tv);
            }
        });
        findViewById(R.id.ll_import_deivce_vr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showImportDeviceWebActivity(ActivityImportDevice.this, "连接 VR", AppConfig.envUrlSecondary + "app/auth?type=vr&channel=" + AppConfig.getChannelName(), false, null, ActivityImportDeviceWeb.DeviceType.vr);
            }
        });
    }
}
