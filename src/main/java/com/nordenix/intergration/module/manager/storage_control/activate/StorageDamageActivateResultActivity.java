/*
 * Starts a storage replacement or activation and mirrors its progress on screen. onCreate picks
 * one of three requests from the intent and the device-setup API state: an Ethernet activation
 * keyed by the key extra, switchStorage when a setup listener exists, or switchWifiStorage when an
 * activate-device bean exists. The device image comes from the model extra, a model lookup, or
 * that same state. onCallListener is then attached to the API client and turns each
 * ActivationStatus into loading indicators, texts and a button action; onDestroy detaches it.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ModelInfosBean;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.core.activation.DeviceActivator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class StorageDamageActivateResultActivity extends BaseActivity {
    private TextView tv_title, tv_content,tv_btn;
    private GifImageView gif_load;
    private ProgressBarIndeterminate progressBar;
    private ImageView iv_storage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_result_activity);
        initToolBar(getResources().getString(R.string.replace_device));
        initView();

        // Extras passed to whichever request is started below; any of them is null if the caller
        // left it out.
        String clusterId = getIntent().getStringExtra("cluster_id");
        String serNum = getIntent().getStringExtra("serNum");
        String model = getIntent().getStringExtra("model");
        // A non-empty key selects the Ethernet path. The key must be at least six characters long,
        // because its first six are sent to getModelInfos when no model extra was given (for
        // example ABCDEF from ABCDEF1234).
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            if (TextUtils.isEmpty(model)) {
                List<String> keys = new ArrayList<>();
                keys.add(getIntent().getStringExtra("key").substring(0, 6));
                ModuleMgr.getDeviceSetupApi().getModelInfos(keys, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        if (response.isOk()) {
                            ModelInfosBean bean = (ModelInfosBean) response.getBaseBean();
                            // Only the first model in the returned list is used for the image; a
                            // failed lookup leaves the image unset but does not stop activation.
                            ModelInfosBean.ModelBean singleModelBean = bean.getList().get(0);
                            Logger2.debug("StorageDamageActivateResultActivity model: " + singleModelBean.getModel());
                            DeviceImageLoader.setStorageImage(iv_storage, singleModelBean.getModel());
                        }
                    }
                });
            } else {
                Logger2.debug("StorageDamageActivateResultActivity model: " + model);
                DeviceImageLoader.setStorageImage(iv_storage, model);
            }
            // Activation starts right after the lookup is sent, without waiting for its answer.
            ModuleMgr.getDeviceSetupApi().apiClient.activateEthernetWithStorage(getIntent().getStringExtra("key"), clusterId, serNum);
        } else {
            // The setup listener is checked before the activate-device bean; if neither is present
            // no request is started and the screen only waits for status updates.
            if (ModuleMgr.getDeviceSetupApi().getListener() != null) {
                DeviceImageLoader.setStorageImage(iv_storage, ModuleMgr.getDeviceSetupApi().getListener().getModel().getModel());
                ModuleMgr.getDeviceSetupApi().apiClient.switchStorage(clusterId, serNum);
            } else if (ModuleMgr.getDeviceSetupApi().getActivateDeviceBean() != null) {
                DeviceImageLoader.setStorageImage(iv_storage, ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getModel());
                ModuleMgr.getDeviceSetupApi().apiClient.switchWifiStorage(clusterId, ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getStorage_id(), serNum);
            }
        }

        // Attached after the request is started and cleared in onDestroy, so status callbacks stop
        // reaching this activity once it is gone.
        ModuleMgr.getDeviceSetupApi().apiClient.setListener(onCallListener);
    }

    @Override
    public void onDestroy() {
        ModuleMgr.getDeviceSetupApi().apiClient.setListener(null);
        super.onDestroy();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gif_load = (GifImageView) findViewById(R.id.gif_load);
        progressBar = (ProgressBarIndeterminate) findViewById(R.id.progressBar);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        iv_storage = (ImageView) findViewById(R.id.iv_storage);
    }

    private DeviceActivator.ActivationListener onCallListener = new DeviceActivator.ActivationListener() {
        @Override
        public void onStatusChanged(final DeviceActivator.ActivationStatus status) {
            // All view changes run inside runOnUiThread, so the thread the callback arrives on
            // does not matter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gif_load.setVisibility(status.isLoading ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(status.isLoading ? View.VISIBLE : View.GONE);
                    tv_title.setText(status.title);
                    tv_content.setText(status.desc);
                    tv_btn.setText(status.but);
                    // The click handler is replaced on every status, so the button acts on the
                    // latest butAction; an action string other than the three below does nothing.
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (status.butAction.equals("backWifiSelectPage")) {
                                finish();
                            } else if (status.butAction.equals("backSelectStoragePage")) {
                                finishBefore(StorageDamageWifiSearchActivity.class);
                                finish();
                            } else if (status.butAction.equals("exit")) {
                                BluetoothMgr.getInstance().closeConnection();
                                finishBefore();
                                finish();
                                ModuleMgr.getClusterMgr().fetchClusterList(null);
                            }
                        }
                    });
                }
            });

        }
    };
}
