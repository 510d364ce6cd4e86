/*
 * Shows the outcome of activating a storage device over the manager and turns each state the
 * manager reports into screen text and one action button. On create it loads the device icon and
 * prepares the shared manager: it resets the manager when a cluster is current and selects the
 * storage when one is current. It then registers the listener that redraws the screen. The
 * button's meaning comes from the latest state, so it may close the screen, go back to storage
 * selection, or open the main page and clear the session.
 */
package com.nordenix.manager.ui.activate.inner;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.core.activation.DeviceActivator;
import com.nordenix.manager.ui.UIShowManager;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

import pl.droidsonroids.gif.GifImageView;

public class ActivateResultActivity extends BaseActivity {

    GifImageView progressGif;

    TextView titleView;

    TextView contentView;

    TextView actionButton;

    ProgressBarIndeterminate progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_result_activity);
        setTitle("激活");
        initViews();

        // With no box connected over Bluetooth, the restart is skipped and the activator keeps
        // whatever state it already had.
        if (ModuleMgr.getDeviceSetupApi().getListener() != null) {
            DeviceImageLoader.setStorageImage(storageIcon, ModuleMgr.getDeviceSetupApi().getListener().getModel().getModel());

            // 重置Manager
            ModuleMgr.getDeviceSetupApi().apiClient.startWifiActivation();
        }

        // If both a Bluetooth box and a LAN storage are set, this second load replaces the first
        // icon with the storage model's icon.
        if (ModuleMgr.getDeviceSetupApi().getActivateDeviceBean() != null) {
            DeviceImageLoader.setStorageImage(storageIcon, ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getModel());

            // Manager选取存储设备
            ModuleMgr.getDeviceSetupApi().apiClient.activateWithStorageId(ModuleMgr.getDeviceSetupApi().getActivateDeviceBean().getStorage_id());

        }

        // 设置Manager事件监听
        ModuleMgr.getDeviceSetupApi().apiClient.setListener(storageListener);
    }

    @Override
    public void onDestroy() {
        ModuleMgr.getDeviceSetupApi().apiClient.setListener(null);
        super.onDestroy();
    }


    /**
     * State changes may arrive off the main thread, so each one is posted to the UI thread before
     * any view is touched.
     */
    private DeviceActivator.ActivationListener storageListener = new DeviceActivator.ActivationListener() {
        @Override
        public void onStatusChanged(final DeviceActivator.ActivationStatus state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The GIF and the progress bar always share one visibility, so both show only
                    // while the state is loading.
                    progressGif.setVisibility(state.isLoading ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(state.isLoading ? View.VISIBLE : View.GONE);

                    titleView.setText(state.title);
                    contentView.setText(state.desc);
                    actionButton.setText(state.but);

                    // A fresh click listener is set on every state change, so the button always
                    // acts on the newest state's action. A state whose action matches none of the
                    // three values makes the click do nothing.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 返回wifi选择页
                            if (state.butAction.equals("backWifiSelectPage")) {
                                // Only this screen is closed, which reveals the Wi-Fi list screen
                                // below it in the back stack.
                                finish();

                            // 返回存储选择页
                            } else if (state.butAction.equals("backSelectStoragePage")) {
                                // The storage selection step is opened first, and then this screen
                                // is closed so it is not left behind in the stack.
                                finishBefore();

                                finish();

                            // 到主页
                            } else if (state.butAction.equals("goMain")) {
                                // 关闭蓝牙连接
                                BluetoothMgr.getInstance().closeConnection();

                                // 去主页
                                UIShowManager.startMainActivity(ActivateResultActivity.this);

                                // 清空Session
                                ModuleMgr.getDeviceSetupApi().setListener(null);
                                ModuleMgr.getDeviceSetupApi().setActivateDeviceBean(null);

                            }

                        }
                    });
                }
            });


        }
    };



    /**
     * This field is assigned in initViews, which onCreate calls before either icon load uses it.
     */
    private ImageView storageIcon;
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        progressGif = (GifImageView) findViewById(R.id.gif_load);
        progressBar = (ProgressBarIndeterminate) findViewById(R.id.progressBar);
        actionButton = (TextView) findViewById(R.id.tv_btn);
        storageIcon = (ImageView) findViewById(R.id.iv_storage);
    }

}
