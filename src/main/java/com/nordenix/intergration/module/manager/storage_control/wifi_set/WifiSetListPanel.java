/*
 * Shows a list of Wi-Fi networks under a header that holds a status title, a loading animation and
 * one highlighted network row. updateRequest fetches the list over Bluetooth (BT) or through
 * cluster requests with the cluster and storage ids (NET). It fills the adapter, hides the loading
 * animation and then calls updateTaskComplete. Tapping a row raises a "connect" panel event with
 * that network. Callers drive the header row with the show and hide methods: first a loading row,
 * then an OK row whose network is remembered so a later Bluetooth refresh can mark it again.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.panel.BaseWifiListPanel;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WifiSetListPanel extends BaseWifiListPanel {
    private ListView lv_wifi;
    private WifiAdapter adapter;
    private HeaderPanel headerPanel;
    private WifiList.WifiData curConnectWifi;
    private String cluster_id;
    private String storage_id;
    private WifiSetType type = WifiSetType.NET;

    public WifiSetListPanel(Context context) {
        this(context, null, null);
        // Runs only after the chained constructor, including initView, has finished; until then
        // type is still NET, so initView must not read it.
        type = WifiSetType.BT;
    }

    public WifiSetListPanel(Context context, String clusterId, String storageId) {
        super(context);
        this.cluster_id = clusterId;
        this.storage_id = storageId;
        setContentView(R.layout.mgr_wifi_inner_list_panel);
        initView();
    }

    private void initView() {
        lv_wifi = (ListView) findViewById(R.id.lv_wifi);
        headerPanel = new HeaderPanel(getContext());
        // The header is added before setAdapter, which older ListView versions require, and it
        // becomes position 0 of the list, so scrollToFirst lands on it.
        lv_wifi.addHeaderView(headerPanel.getContentView());
        adapter = new WifiAdapter(getContext(), WifiAdapterType.INNER, null, new WifiAdapter.OnWifiItemClickListener() {
            @Override
            public void onClick(WifiList.WifiData wifiData) {
                onPanelEvent("connect", wifiData);
            }
        });
        lv_wifi.setAdapter(adapter);
    }

    @Override
    protected void updateRequest() {
        if (type == WifiSetType.BT) {
            ModuleMgr.getDeviceSetupApi().getWifiList(new BluetoothMgr.ResultCallback() {
                @Override
                public void onResult(BluetoothMgr.BtResponse response) {
                    if (response.isOk()) {
                        WifiList bean = (WifiList) response.getData();
                        adapter.setList(bean.getList());
                        // Only the Bluetooth path marks the remembered network again from the
                        // fresh list; the network path leaves the header row as it was.
                        headerPanel.updateOKItem(bean.getList());
                        headerPanel.hideLoad();
                    }
                    // Called whether or not the answer was OK; on failure the header keeps its
                    // loading title and animation.
                    updateTaskComplete();
                }
            });
        } else {
            ModuleMgr.getClusterMgr().getWifiList(cluster_id, storage_id, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp response) {
                    if (response.isOk()) {
                        WifiList bean = (WifiList) response.getBaseBean();
                        adapter.setList(bean.getList());
                        headerPanel.hideLoad();
                    }
                    updateTaskComplete();
                }
            });
        }
    }

    /**
     * Same effect as hideHeaderItem: hides the row and forgets the remembered network.
     */
    public void showHeaderNone() {
        headerPanel.hideItem();
    }

    public void showHeaderItemLoading(WifiList.WifiData loadingWifi) {
        headerPanel.setItemLoading(loadingWifi);
    }

    public void showHeaderItemOk(WifiList.WifiData okWifi) {
        headerPanel.setItemOK(okWifi);
    }

    public void scrollToFirst() {
        lv_wifi.smoothScrollToPosition(0);
    }

    public void hideHeaderItem() {
        headerPanel.hideItem();
    }

    @Override
    public void stopAllTask() {
        stopUpdateTask();

    }

    public class HeaderPanel extends PanelView {
        private WifiSetItemPanel wifiItemPanel;
        private GifImageView gif_load;
        private LinearLayout ll_container;
        private TextView tv_title;
        private WifiList.WifiData okWifiData;

        public HeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_wifi_set_network_header_panel);
            gif_load = (GifImageView) findViewById(R.id.gif_load);
            ll_container = (LinearLayout) findViewById(R.id.ll_container);
            wifiItemPanel = new WifiSetItemPanel(getContext());
            // Appends the item row after any children the layout already put in the container.
            ll_container.addView(wifiItemPanel.getContentView(), ll_container.getChildCount());
            tv_title = (TextView) findViewById(R.id.tv_title);
        }

        /**
         * Finds the remembered network in a new list by BSSID and shows the first match as the OK
         * row, so the row takes the refreshed entry; example: remembered BSSID X and list [Y, X]
         * shows the entry at index 1; with nothing remembered or no match the row is left
         * untouched.
         */
        public void updateOKItem(List<WifiList.WifiData> list) {
            if (okWifiData == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBssid().equals(okWifiData.getBssid())) {
                    setItemOK(list.get(i));
                    return;
                }
            }
        }

        public void hideLoad() {
            tv_title.setText(getContext().getResources().getString(R.string.all_choose_wifi));
            gif_load.setVisibility(View.INVISIBLE);
        }

        public void showLoad() {
            String deviceName = context.getResources().getString(R.string.all_deviceName);
            // The device name is formatted into the searching title while the animation is shown.
            tv_title.setText(String.format(getContext().getResources().getString(R.string.searching_for_wifi), deviceName));
            gif_load.setVisibility(View.VISIBLE);
        }

        public void hideItem() {
            // Forgetting the network here keeps a later updateOKItem from showing the row again.
            okWifiData = null;
            ll_container.setVisibility(View.GONE);
        }


        public void setItemOK(WifiList.WifiData okWifi) {
            okWifiData = okWifi;
            ll_container.setVisibility(View.VISIBLE);
            wifiItemPanel.setOk(okWifi);
        }

        public void setItemLoading(WifiList.WifiData loadingWifi) {
            // A network still connecting is not remembered, so a refresh cannot turn it into an OK
            // row.
            okWifiData = null;
            ll_container.setVisibility(View.VISIBLE);
            wifiItemPanel.setLoading(loadingWifi);
        }
    }
}
