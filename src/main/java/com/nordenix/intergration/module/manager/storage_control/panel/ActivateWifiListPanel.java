/*
 * Shows the Wi-Fi list that the device reports after activation, refreshing it on the polling
 * cycle inherited from BaseWifiListPanel. Each poll requests the list through the device setup
 * API, hands the result to a WifiAdapter in ACTIVATE mode, and reports progress to the panel
 * listener through named events. Taps on a row are forwarded as "onItemClick" events carrying that
 * row's WifiData.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.widget.ListView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiAdapter;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiAdapterType;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

//激活之后wifi列表
public class ActivateWifiListPanel extends BaseWifiListPanel {
    private ListView lv_wifi;
    /**
     * Built with a null list, so the ListView is empty until the first successful poll calls
     * setList.
     */
    private WifiAdapter adapter;

    public ActivateWifiListPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_wifi_activate_list_panel);
        lv_wifi = (ListView) findViewById(R.id.lv_wifi);

        adapter = new WifiAdapter(getContext(), WifiAdapterType.ACTIVATE, null, new WifiAdapter.OnWifiItemClickListener() {
            @Override
            public void onClick(WifiList.WifiData data) {
                onPanelEvent("onItemClick", data);
            }
        });
        lv_wifi.setAdapter(adapter);
    }

    @Override
    protected void updateRequest() {
        onPanelEvent("onUpdate", null);
        Logger2.info("start loadWIFIList");
        ModuleMgr.getDeviceSetupApi().getWifiList(new BluetoothMgr.ResultCallback() {
            @Override
            public void onResult(BluetoothMgr.BtResponse response) {
                // On failure "onUpdateComplete" is not raised, but updateTaskComplete() still
                // schedules the next poll, so the list keeps refreshing.
                if (response.isOk()) {
                    WifiList data = (WifiList) response.getData();
                    // setList sorts the received list so that 5G networks come first before it is
                    // shown.
                    adapter.setList(data.getList());
                    onPanelEvent("onUpdateComplete", null);
                    updateTaskComplete();
                    Logger2.info("reqWifiListComplete");
                } else {
                    Logger2.info("reqWifiListError ");
                    updateTaskComplete();
                }
            }
        });

    }

    @Override
    public void stopAllTask() {
        stopUpdateTask();
    }

}
