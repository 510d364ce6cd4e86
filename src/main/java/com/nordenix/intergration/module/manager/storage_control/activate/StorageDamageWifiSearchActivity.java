/*
 * Lets the user pick a Wi-Fi network for a storage device. It shows a searching animation, starts
 * the ActivateWifiListPanel scan one second later, and swaps to the network list when the panel
 * reports "onUpdateComplete". Tapping an open network connects at once with an empty password. A
 * secured network first goes through a password screen whose result returns via onActivityResult.
 * Either path ends in setWifiAndFinish, which calls connectWifi and opens the storage-change
 * activation screen with cluster_id, serNum and the chosen network.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiListPanel;
import com.nordenix.ui.CustomFrameLayout;

import pl.droidsonroids.gif.GifImageView;

public class StorageDamageWifiSearchActivity extends BaseActivity {


    /**
     * Both ids come from the launching intent and are only passed on unchanged to
     * showStorageChangeActivate.
     */
    private String cluster_id;
    private String serNum;
    private GifImageView gif_search_load;
    private TextView tv_title;
    private ActivateWifiListPanel wifiListPanel;
    private CustomFrameLayout customFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_wifi_activity);

        cluster_id = getIntent().getStringExtra("cluster_id");
        serNum = getIntent().getStringExtra("serNum");

        initToolBar(getResources().getString(R.string.more_deviceManage_setWIFI));
        initView();
        initSearch();

        // The panel update starts 1000 ms after creation, by which time initSearch has already
        // brought the search layer to the front.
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
        // Registers the search and list layers that initSearch and initList bring forward through
        // showForeground.
        customFrameLayout.setList(new int[]{R.id.ll_search, R.id.ll_container});

        wifiListPanel = new ActivateWifiListPanel(this);
        ll_container.addView(wifiListPanel.getContentView());

        wifiListPanel.setOnPanelEventListener(new PanelView.PanelEventListener() {
            @Override
            public void OnEvent(String eventName, Object obj) {
                // Panel events are matched by name string; "onUpdate" is deliberately ignored, and
                // only "onUpdateComplete" switches from the search layer to the list.
                if ("onItemClick".equals(eventName)) {
                    WifiList.WifiData d = (WifiList.WifiData) obj;
                    // A secured network opens the password screen, whose answer comes back through
                    // onActivityResult; an open one connects straight away with an empty password.
                    if (d.isSecurity()) {
                        UIShowManager.showActivateWifiPsw(StorageDamageWifiSearchActivity.this, ((WifiList.WifiData) obj));
                    } else {
                        setWifiAndFinish(d, "");
                    }
                } else if ("onUpdate".equals(eventName)) {
                } else if ("onUpdateComplete".equals(eventName)) {
                    initList();
                }
            }
        });
    }

    private void initSearch() {
        customFrameLayout.showForeground(R.id.ll_search);
        tv_title.setText(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same title as initSearch; only the foreground layer and the loading animation's
     * visibility differ.
     */
    private void initList() {
        customFrameLayout.showForeground(R.id.ll_container);
        tv_title.setText(String.format(getResources().getString(R.string.set_wifi_for), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.GONE);
    }


    /**
     * Order is connect, then open the next screen, then stop the panel; this method does not call
     * finish(), which stops the panel a second time.
     */
    private void setWifiAndFinish(final WifiList.WifiData wifi, String pwd) {
        ModuleMgr.getDeviceSetupApi().apiClient.connectWifi(wifi.getSsid(), pwd, wifi.getBssid());
        UIShowManager.showStorageChangeActivate(this, cluster_id, serNum, wifi);
        wifiListPanel.stopAllTask();
    }

    @Override
    public void finish() {
        // Stops panel tasks on every exit, including back navigation where no network was ever
        // chosen.
        wifiListPanel.stopAllTask();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the result must carry a serializable "wifiData" and a
        // "password" string, and a cancelled password screen leaves the list showing.
        if (resultCode == RESULT_OK) {
            WifiList.WifiData d = (WifiList.WifiData) data.getSerializableExtra("wifiData");
            setWifiAndFinish(d, data.getStringExtra("password"));
        }
    }
}
