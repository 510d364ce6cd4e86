/*
 * Lets the user pick a Wi-Fi network for the device being activated. A search view is shown first,
 * the list panel starts updating after a one-second delay, and the list replaces the search view
 * when the panel reports onUpdateComplete. A secured network opens the password screen, and its
 * RESULT_OK comes back through onActivityResult; an open network is used at once with an empty
 * password. Both routes end in setWifiAndFinish, which sends the credentials through the shared
 * apiClient, opens the result screen and stops the panel's tasks.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiListPanel;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.common.manager.ModuleMgr;

import pl.droidsonroids.gif.GifImageView;

public class ActivateWifiActivity extends BaseActivity {
    private ActivateWifiListPanel wifiListPanel;
    private CustomFrameLayout customFrameLayout;
    private GifImageView gif_search_load;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());//首先注册下
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_wifi_activity);
        initToolBar(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));

        initView();
        initSearch();

        //延时1s操作
        delayTask(new Runnable() {
            @Override
            public void run() {
                wifiListPanel.startUpdate();
            }
        }, 1000);
    }

    private void initView() {
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);

        tv_title = (TextView) findViewById(R.id.tv_title);

        gif_search_load = (GifImageView) findViewById(R.id.gif_search_load);

        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // showForeground switches between these two containers: the search view and the list
        // container that holds the panel.
        customFrameLayout.setList(new int[]{R.id.ll_search, R.id.ll_container});

        wifiListPanel = new ActivateWifiListPanel(this);
        ll_container.addView(wifiListPanel.getContentView());
        wifiListPanel.setOnPanelEventListener(new PanelView.PanelEventListener() {
            @Override
            public void OnEvent(String eventName, Object value) {
                // Panel events are matched by name, and an onItemClick value is the tapped
                // WifiData.
                if ("onItemClick".equals(eventName)) {
                    WifiList.WifiData wifiData = (WifiList.WifiData) value;

                    if (wifiData.isSecurity()) {
                        UIShowManager.showActivateWifiPsw(ActivateWifiActivity.this, (WifiList.WifiData) value);
                    } else {
                        //不需要密码的wifi
                        setWifiAndFinish(wifiData, "");
                    }

                } else if ("onUpdate".equals(eventName)) {

                } else if ("onUpdateComplete".equals(eventName)) {
                    // Runs once the panel finishes updating, swapping the search animation for the
                    // network list.
                    initList();
                }
            }
        });
    }

    private void initSearch() {
        //初始显示搜索
        customFrameLayout.showForeground(R.id.ll_search);
        tv_title.setText(String.format(getResources().getString(R.string.select_network_for), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.VISIBLE);
    }

    private void initList() {
        customFrameLayout.showForeground(R.id.ll_container);
        tv_title.setText(String.format(getResources().getString(R.string.select_network_for), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.GONE);


    }

    /**
     * Sends the SSID, password and BSSID to the apiClient, opens the result screen with the chosen
     * network, then stops the panel's tasks. This activity is not finished here.
     */
    private void setWifiAndFinish(WifiList.WifiData wifiData, String psw) {
        ModuleMgr.getDeviceSetupApi().apiClient.connectWifi(wifiData.getSsid(), psw, wifiData.getBssid());
        UIShowManager.showActivateResult(this, wifiData);
        wifiListPanel.stopAllTask();
    }

    @Override
    public void finish() {
        // Stopping the panel's tasks here covers every way out of the screen, including the back
        // button.
        wifiListPanel.stopAllTask();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the password screen carries the wifiData and password extras. Any
        // other result code is ignored and the list stays on screen.
        if (resultCode == Activity.RESULT_OK) {
            WifiList.WifiData wifiData = (WifiList.WifiData) data.getSerializableExtra("wifiData");
            String psw = data.getStringExtra("password");
            setWifiAndFinish(wifiData, psw);
        }
    }
}
