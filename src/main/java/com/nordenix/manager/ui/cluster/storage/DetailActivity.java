/*
 * Shows one storage device's capacity, version, name, connection status and formatted serial
 * number, and links to its Wi-Fi connection and operation pages. onCreate reads the intent, binds
 * the views, fills them from StorageCache's storage list, and loads the serial from
 * SerialDao or the server. While the page is resumed, a Handler loop re-requests the cluster's
 * storage list every 3 seconds. The views themselves are refreshed only when a
 * mgr_storage_list_change message arrives. The paused flag, set in onPause, finish and onDestroy,
 * is what ends the loop.
 */
package com.nordenix.manager.ui.cluster.storage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.manager.account.cache.StorageCache;
import com.nordenix.newversion.core.storage.SerialDao;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.SerialBean;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.library.format.Formater;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

public class DetailActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    private TextView statusText;
    private TextView capacityText;
    private TextView nameText;
    private TextView versionText;
    private TextView numberText;
    private TextView networkText;
    GifImageView loadingView;
    private LinearLayout operatorLayout;
    private LinearLayout wifiLayout;

    private StorageList.Storage storage;

    String clusterId = "";

    private String storageId = "";

    /**
     * Checked at both ends of each poll, before sending the request and again in its callback. A
     * response that arrives after onPause therefore neither re-arms the timer nor touches the
     * view.
     */
    boolean paused = false;
    Handler handler = new Handler();
    // Polls the cluster every 3 seconds while the page is visible
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            StorageCache.loadStorageList(clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp httpResponse) {
                    // Returning here ends the chain, and nothing more is posted until startPolling
                    // runs again. Responses flagged resultIsCache are skipped, so only a fresh
                    // reply schedules the next poll.
                    if (paused || httpResponse.resultIsCache) {
                        return;
                    }
                    // On failure the loading GIF stays visible, but the next poll is still
                    // scheduled, so errors are retried every 3 seconds.
                    if (httpResponse.isOk()) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 3000);
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_manage_info);
        initToolBar("设备详情");
        readIntent();
        bindViews();
        refreshInfo();
        loadSerial();
        addMessageListener(ManagerEvent.mgr_storage_list_change.toString(), this);
    }


    private void readIntent() {
        clusterId = getIntent().getStringExtra("cluster_id");
        storage = (StorageList.Storage) getIntent().getSerializableExtra("storage");
        if (storage != null) {
            storageId = storage.getStorage_id();
        }
    }

    private void bindViews() {
        loadingView = (GifImageView) findViewById(R.id.gif_load);
        statusText = (TextView) findViewById(R.id.tv_status);
        capacityText = (TextView) findViewById(R.id.tv_capacity);
        nameText = (TextView) findViewById(R.id.tv_name);
        versionText = (TextView) findViewById(R.id.tv_ver);
        numberText = (TextView) findViewById(R.id.tv_number);
        networkText = (TextView) findViewById(R.id.tv_network);
        operatorLayout = (LinearLayout) findViewById(R.id.ll_operator);
        wifiLayout = (LinearLayout) findViewById(R.id.ll_wifi_connection);
        operatorLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
    }

    private void loadSerial() {

        // The cache is checked before any request. On a miss the serial is fetched for this single
        // id and the first entry is shown; a toast appears if the list is empty or the request
        // fails.
        SerialBean serialBean = SerialDao.getSerial(storageId);
        if (serialBean != null) {
            showSerial(serialBean.getSerial_num());
        } else {
            ModuleMgr.getClusterMgr().getSerialNum(Arrays.asList(new String[]{storage.getStorage_id()}), clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp httpResponse) {
                    if (httpResponse.isOk()) {
                        GetSerialBean serialBean = (GetSerialBean) httpResponse.getBaseBean();
                        if (serialBean.getList().size() == 0) {
                            Toast.makeText(DetailActivity.this, "无法获取存储序列号", Toast.LENGTH_SHORT).show();
                        } else {
                            SerialBean serial = serialBean.getList().get(0);
                            showSerial(serial.getSerial_num());
                        }
                    } else {
                        Toast.makeText(DetailActivity.this, "获取存储序列号失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // A 20-character serial is shown in five dash-separated groups of four
    private void showSerial(String serialNumber) {
        if (serialNumber.length() == 20) {
            StringBuilder sb = new StringBuilder();
            // Example: for a 20-character serial the loop copies indices 0–4, 4–8, 8–12, 12–16 and
            // 16–20, adding a dash after each of the first four groups, so the shown text is 24
            // characters. Any other length is displayed unchanged.
            for (int i = 0; i < 5; i++) {
                sb.append(serialNumber.substring(i * 4, i * 4 + 4));
                if (i != 4) {
                    sb.append('-');
                }
            }
            numberText.setText(sb.toString());
        } else {
            numberText.setText(serialNumber);
        }
    }


    private void refreshInfo() {
        // Reads from the storage list StorageCache already holds rather than from the intent
        // copy, so each call picks up the latest state. On no match, the views keep their previous
        // contents and storage is left as it was.
        StorageList.Storage info = StorageCache.getStorageList().getStorageById(storageId);
        if (info == null) {
            MMToast.showShort("此存储不存在");
            return;
        } else {
            storage = info;
        }
        capacityText.setText(Formater.formatBytes(storage.getCapacity()));
        versionText.setText(storage.getVer());
        nameText.setText(storage.getName());
        // When connected, the network line shows either the Ethernet label or the Wi-Fi SSID. When
        // not connected, both the status and network lines show the offline label, and the status
        // uses a different color.
        if (storage.isConnectNormal()) {
            statusText.setText("正常运行");
            statusText.setTextColor(getResources().getColor(R.color.item_text_blue));
            if (storage.isEthernetConnected()) {
                networkText.setText("网线联网");
            } else {
                networkText.setText(storage.getSsid());
            }

        } else {
            statusText.setText("未联网");
            statusText.setTextColor(getResources().getColor(R.color.color_ff6344));
            networkText.setText("未联网");
        }
    }

    @Override
    public void onMessage(String tag, Msg msg) {
        if (ManagerEvent.mgr_storage_list_change.toString().equals(tag)) {
            refreshInfo();
        }
    }

    /**
     * The first poll is scheduled 3 seconds out rather than run at once. refreshTask then re-posts
     * itself after each fresh response.
     */
    private void startPolling() {
        paused = false;
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 3000);
    }

    private void stopPolling() {
        // The flag is flipped and any posted task is removed. A response already in flight sees
        // paused and returns without re-arming.
        paused = true;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        startPolling();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopPolling();
        super.onPause();
    }

    @Override
    public void finish() {
        stopPolling();
        super.finish();
    }

    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wifi_connection:
                // Both targets receive the storage field, which refreshInfo may have replaced with
                // the entry from the latest list.
                UIShowManager.showWifiConnection(this, clusterId, storage.getStorage_id());
                break;
            case R.id.ll_operator:
                UIShowManager.showStorageOperation(this, clusterId, storage);
                break;
        }
    }
}
