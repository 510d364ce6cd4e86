/*
 * Starts a storage-device activation and shows its progress on screen. On creation it takes one of
 * three paths: Ethernet activation with the "key" extra, Wi-Fi activation when the setup API has a
 * listener, or activation by the storage id of the stored activate-device bean. Each path also
 * loads the device image. The screen then registers onCallListener on the shared apiClient, which
 * redraws the title, text, spinner and button for each status, and onDestroy removes it again.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.ModelInfosBean;
import com.nordenix.intergration.bean.manager.UserInfoDetail;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.ToastUtil;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.newversion.core.activation.DeviceActivator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ActivateResultActivity extends BaseActivity {
    private GifImageView gif_load;
    private ProgressBarIndeterminate progressBar;
    private TextView tv_title, tv_content;
    private TextView tv_btn;
    private ImageView  iv_storage;//设备图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_result_activity);
        initToolBar(getResources().getString(R.string.activate_result_title));
        initView();
        String modelName = getIntent().getStringExtra("model");
        // A non-empty key extra selects the Ethernet path. When no model extra came with the
        // intent, the key's first six characters are sent as the model lookup value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            if (TextUtils.isEmpty(modelName)) {
                List<String> list = new ArrayList<>();
                list.add(getIntent().getStringExtra("key").substring(0, 6));
                // The lookup is asynchronous, so the image is set later in the callback. Only the
                // first model in the returned list is used, and a failed response leaves the image
                // unset.
                ModuleMgr.getDeviceSetupApi().getModelInfos(list, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            ModelInfosBean modelInfosBean = (ModelInfosBean) responseHttp.getBaseBean();
                            ModelInfosBean.ModelBean modelBean = modelInfosBean.getList().get(0);
                            Logger2.log("ActivateResultActivity model: " + modelBean.getModel());
                            DeviceImageLoader.setStorageImage(iv_storage, modelBean.getModel());
                        }
                    }
                });
            } else {
                Logger2.log("ActivateResultActivity model: " + modelName);
                DeviceImageLoader.setStorageImage(iv_storage, modelName);
            }
            // Activation with the key starts right away and does not wait for the model lookup to
            // return.
            ModuleMgr.getDeviceSetupApi().apiClient.activateEthernet(getIntent().getStringExtra("key"));
        } else {
            // Without a key, an existing setup listener takes priority and supplies the model for
            // the image. Otherwise the saved activate-device bean supplies both model and storage
            // id. If neither exists, no activation is started here.
            if (ModuleMgr.getDeviceSetupApi().getListener() != null) {
                DeviceImageLoader.setStorageImage(iv_storage, ModuleMgr.getDeviceSetupApi().getListener().getModel().getModel());
                ModuleMgr.getDeviceSetupApi().apiClient.startWifiActivation();
            } else if (ModuleMgr.getDeviceSetupApi().getActivateDeviceBean() != null) {
                DeviceImageLoader.setStorageImage(iv_storage, ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getModel());
                ModuleMgr.getDeviceSetupApi().apiClient.activateWithStorageId(ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getStorage_id());
            }

        }
        // The listener is attached after the activation call. Status updates arrive through it and
        // are moved to the UI thread before touching views.
        ModuleMgr.getDeviceSetupApi().apiClient.setListener(onCallListener);
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before destruction stops the shared apiClient from calling back
        // into a finished activity.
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

    /**
     * Guards the goMain action so repeated taps send only one user-info request. It is reset only
     * in the failure branch below.
     */
    private boolean isClickGoMain;
    private DeviceActivator.ActivationListener onCallListener = new DeviceActivator.ActivationListener() {
        @Override
        public void onStatusChanged(final DeviceActivator.ActivationStatus status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The GIF and the progress bar are both shown while isLoading is true and both
                    // hidden otherwise.
                    gif_load.setVisibility(status.isLoading ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(!status.isLoading ? View.GONE : View.VISIBLE);
                    tv_title.setText(status.title);
                    tv_content.setText(status.desc);
                    tv_btn.setText(status.but);

                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // backWifiSelectPage only closes this screen. backSelectStoragePage
                            // calls finishBefore first and then closes it.
                            if (status.butAction.equals("backWifiSelectPage")) {
                                finish();
                            } else if (status.butAction.equals("backSelectStoragePage")) {
                                finishBefore();
                                finish();
                            } else if (status.butAction.equals("goMain") && !isClickGoMain) {
                                isClickGoMain = true;
                                // Before reloading user info, goMain closes the Bluetooth
                                // connection and shows a loading dialog in the application
                                // context.
                                BluetoothMgr.getInstance().closeConnection();
                                LoadingDialog.showLoadingInAppContext();
                                ModuleMgr.getLoginMgr().loadUserInfo(new IRequestHttpCallBack() {
                                    @Override
                                    public void callBack(ResponseHttp response) {
                                        if (response.isOk()) {
                                            // A cached response only dismisses the dialog. The
                                            // fresh server response makes the first cluster in the
                                            // user's list current and opens the main screen as a
                                            // new task.
                                            if (!response.resultIsCache) {
                                                UserInfoDetail userInfoDetail = (UserInfoDetail) response.getBaseBean();
                                                List<ClusterInfo> list = userInfoDetail.getClusterInfoList();
                                                ModuleMgr.getClusterMgr().setCurrentCluster(list.get(0));
                                                UIShowManager.showMainActivityNewTask(ActivateResultActivity.this);
                                            }
                                            LoadingDialog.dismiss();
                                        } else {
                                            // On failure the loading dialog is dismissed and
                                            // isClickGoMain is cleared, so the button can retry.
                                            LoadingDialog.dismiss();
                                            isClickGoMain = false;
                                            ToastUtil.show(response.getException().getMsg());
                                        }
                                    }
                                });
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
                        if (status == DeviceActivator.ActivationStatus.ERROR) {

                        }
                    }
                }
            });
        }
    };
}
