/*
 * Shows the network state of one storage device and gives the entry point for changing it.
 * refreshState reads the list StorageCache holds, both in onCreate and on every
 * mgr_storage_list_change message, and switches between the online and offline layouts and their
 * texts. Tapping the WiFi row goes to WiFi setup or to the offline instructions, depending on the
 * latest cached state.
 */
package com.nordenix.manager.ui.cluster.storage.net;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class StateActivity extends BaseActivity implements View.OnClickListener,MsgMgr.IObserver {

    private LinearLayout offlineLayout;
    private LinearLayout onlineLayout;
    private LinearLayout setWifiLayout;
    private TextView wifiNameText;
    private TextView onlineDescText;

    private String storageId;
    /**
     * Re-read on every refreshState, so onClick always uses the latest cached record.
     */
    private StorageList.Storage storage;
    private String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_storage_net_state_activity);
        readIntent();
        initToolBar("网络设置");
        this.initViews();
        addMessageListener(ManagerEvent.mgr_storage_list_change.toString(),this);
        refreshState();
    }

    private void readIntent() {
        this.clusterId=getIntent().getStringExtra("cluster_id");
        this.storageId=getIntent().getStringExtra("storage_id");
    }

    private void refreshState(){
        storage= StorageCache.getStorageList().getStorageById(storageId);
        // Four cases. Offline shows the offline layout and resets the WiFi name. Ethernet shows
        // the cable text and resets the WiFi name. WiFi shows the ssid in both texts. If the
        // device is online but neither Ethernet nor WiFi reports connected, both texts keep their
        // previous values.
        if( storage.isConnectNormal()){
            onlineLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            if(storage.isEthernetConnected()){
                onlineDescText.setText("设备正在通过网线上网");
                wifiNameText.setText("未设置");
            }else {
                if(storage.isWifiConnected()){
                    wifiNameText.setText(storage.getSsid());
                    onlineDescText.setText("设备正在通过无线网 \"" + storage.getSsid() + "\" 上网");
                }
            }
        }else{
            onlineLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            wifiNameText.setText("未设置");
        }
    }

    private void initViews() {
        offlineLayout = (LinearLayout) findViewById(R.id.ll_offline);
        onlineLayout = (LinearLayout) findViewById(R.id.ll_online);
        setWifiLayout = (LinearLayout) findViewById(R.id.ll_set_wifi);
        wifiNameText = (TextView) findViewById(R.id.tv_wifi_name);
        onlineDescText = (TextView) findViewById(R.id.tv_online_desc);
        setWifiLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_set_wifi:
                // An online device goes straight to WiFi setup, an offline device to the first
                // instruction screen; both get the cluster and storage ids.
                if(storage.isConnectNormal()){
                    UIShowManager.startClusterStorageWifiSet(this,clusterId,storage.getStorage_id());
                }else {
                    UIShowManager.startInstructionOne(this,clusterId,storage.getStorage_id());
                }
                break;
        }
    }

    @Override
    public void onMessage(String alias, Msg msg) {
        if(alias.equals(ManagerEvent.mgr_storage_list_change.toString())){
            refreshState();
        }
    }
}
