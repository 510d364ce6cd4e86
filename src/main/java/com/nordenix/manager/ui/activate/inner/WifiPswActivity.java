/*
 * Asks for the password of one chosen Wi-Fi network and returns the network and password as this
 * screen's result. The network arrives in the "wifiData" extra. It is passed to the input panel
 * and echoed back unchanged, so the caller gets both values in one intent.
 */
package com.nordenix.manager.ui.activate.inner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.panel.WifiInputPwdPanel;

public class WifiPswActivity extends BaseActivity {


    private LinearLayout panelContainer;

    private WifiInputPwdPanel inputPanel;

    WifiList.WifiData wifiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_wifi_psw_activity);
        initToolBar("输入Wifi密码", R.mipmap.ic_close_white_48dp);
        // Custom slide-down animations are used for opening and closing this screen.
        setInOutAnimation(R.anim.down_in, R.anim.no, R.anim.no, R.anim.down_out);
        // 参数
        wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        panelContainer = (LinearLayout) findViewById(R.id.ll_container);
        // When the user confirms, the result intent carries the typed password and the same
        // WifiData. WifiActivity reads these keys in onActivityResult.
        inputPanel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String password) {

                Intent intent = new Intent();
                intent.putExtra("password", password);
                intent.putExtra("wifiData", wifiData);

                // RESULT_OK is what the caller checks for. Closing any other way leaves the
                // default result, so nothing is connected.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onChangeClick() {
            }
        });
        panelContainer.addView(inputPanel.getContentView());
    }

}
