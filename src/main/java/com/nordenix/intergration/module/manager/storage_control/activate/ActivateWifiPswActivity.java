/*
 * Collects the password for one Wi-Fi network and returns it to the caller. The network arrives as
 * the serializable "wifiData" extra and is shown by the password panel. On confirm, the panel's
 * value goes into a result intent as "password" together with the same wifiData, and the activity
 * finishes with RESULT_OK. ActivateWifiActivity reads both extras in onActivityResult.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.panel.WifiInputPwdPanel;

public class ActivateWifiPswActivity extends BaseActivity {
    private LinearLayout ll_container;

    private WifiInputPwdPanel wifiEnterPwdPanel;
    private WifiList.WifiData wifiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_wifi_psw_activity);
        initToolBar(getResources().getString(R.string.enter_wifi_password), R.mipmap.ic_close_white_48dp);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);

        wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");

        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        wifiEnterPwdPanel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String value) {
                Intent intent = new Intent();
                intent.putExtra("password", value);
                intent.putExtra("wifiData", wifiData);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onChangeClick() {

            }
        });
        ll_container.addView(wifiEnterPwdPanel.getContentView());

        // Focus is requested in a posted runnable so it runs only after the panel's view has been
        // attached to the container and laid out.
        wifiEnterPwdPanel.getContentView().post(new Runnable() {
            @Override
            public void run() {
                wifiEnterPwdPanel.requestInputFocus();
            }
        });
    }
}
