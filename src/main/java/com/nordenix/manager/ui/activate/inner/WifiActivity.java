/*
 * Lists nearby Wi-Fi networks so the user can pick one for the storage device. It then hands the
 * choice to the password screen and starts the connection when a password comes back. A frame
 * layout switches between a searching view and the list. The panel's events drive the switch and
 * the navigation, and onActivityResult passes the network and password to the shared manager
 * before opening the result screen.
 */
package com.nordenix.manager.ui.activate.inner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiListPanel;
import com.nordenix.ui.CustomFrameLayout;

import pl.droidsonroids.gif.GifImageView;

public class WifiActivity extends BaseActivity {

    private TextView titleView;

    private LinearLayout listContainer;

    private GifImageView loadingView;

    private CustomFrameLayout frameLayout;

    ActivateWifiListPanel wifiListPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        setWillBeFinished(getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_wifi_activity);
        setTitle("无线网设置");
        initViews();
        // The searching view is shown first, so the user sees progress before any list exists.
        showSearchState();

        // The panel starts its search about 1000 ms after creation. Until then only the searching
        // view is visible.
        delayTask(new Runnable() {
            @Override
            public void run() {
                wifiListPanel.startUpdate();
            }
        }, 1000);

    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listContainer = (LinearLayout) findViewById(R.id.ll_container);
        loadingView = (GifImageView) findViewById(R.id.gif_search_load);
        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Only these two children take part in the switching, and showChild picks which one is
        // visible.
        frameLayout.setList(new int[]{
                R.id.ll_search,
                R.id.ll_container
        });

        wifiListPanel = new ActivateWifiListPanel(this);
        listContainer.addView(wifiListPanel.getContentView());
        // The panel sends plain string events. onItemClick carries the chosen WifiData and opens
        // the password screen. onUpdateComplete swaps the searching view for the list, and any
        // other event is ignored.
        wifiListPanel.setOnPanelEventListener(new PanelView.PanelEventListener() {
            @Override
            public void OnEvent(String event, Object data) {
                if ("onItemClick".equals(event)) {
                    WifiList.WifiData clickData = (WifiList.WifiData) data;
                    UIShowManager.startInnerWifiPsw(WifiActivity.this, clickData);
                } else if ("onUpdate".equals(event)) {
                    // 更新中不做处理
                } else if ("onUpdateComplete".equals(event)) {
                    // 列表更新完成 - 展示WIFI列表
                    showStorageSelectState();

                }
            }
        });
    }


    /**
     * 显示搜索状态
     */
    private void showSearchState() {
        frameLayout.showForeground(R.id.ll_search);

        titleView.setText("选取WIFI网络");
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * 展示WIFI列表
     */
    final void showStorageSelectState() {
        frameLayout.showForeground(R.id.ll_container);
        titleView.setText("为存储选取网络");
        loadingView.setVisibility(View.GONE);
    }



    /**
     * The panel is released before the screen closes, so its search stops with the screen.
     */
    @Override
    public void finish() {
        wifiListPanel.stopAllTask();
        super.finish();
    }


    /**
     * Only RESULT_OK is acted on, and the request code is not checked. The extras "wifiData" and
     * "password" are the keys that WifiPswActivity puts in its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            WifiList.WifiData wifiData = (WifiList.WifiData) data.getSerializableExtra("wifiData");
            String password = data.getStringExtra("password");

            // Manager连接wifi
            ModuleMgr.getDeviceSetupApi().apiClient.connectWifi(wifiData.getSsid(), password, wifiData.getBssid());

            // The result screen is opened after connectWifi, so its listener reports the progress
            // of that connection.
            UIShowManager.startInnerActivateResult(this, wifiData);

            // 停止搜索
            wifiListPanel.stopAllTask();

        }
    }
}
