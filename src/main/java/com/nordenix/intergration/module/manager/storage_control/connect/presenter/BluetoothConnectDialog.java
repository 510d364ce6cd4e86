/*
 * Finds and connects to a Bluetooth device whose model code prefixes a given key, behind a
 * 30-second progress dialog. startConnectBluetoothProgress starts a BLE scan or a classic
 * discovery, then drives a non-cancelable progress bar from a linear ValueAnimator. If BLE has not
 * connected by value 30, it switches to classic discovery. A connect callback sets connectSuccess
 * and ends the animator early, which dismisses the dialog and leads to onSuccess, while reaching
 * the end without a connection reports onError. The BluetoothMgr singleton is shared with the
 * presenters, which close its connection and reset connectSuccess on resume.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.log.YHLog;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class BluetoothConnectDialog {

    private final String TAG = getClass().getSimpleName();

    private ConnectListener connectListener;
    private Context context;
    private ValueAnimator valueAnimator;
    /**
     * Set by a connect callback or setConnectSuccess; read on animator updates and at animator end
     * to choose between fallback, error and nothing.
     */
    private boolean connectSuccess;

    public BluetoothConnectDialog(Context context, ConnectListener connectListener) {
        this.context = context;
        this.connectListener = connectListener;
    }

    public void startConnectBluetoothProgress(final String address, final boolean useBle) {
        //startScan
        if (useBle) {
            connectBle(address);
        } else {
            connectBt(address);
        }

        //showProcess
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMax(100);
        dialog.setTitle(String.format(context.getResources().getString(R.string.more_deviceManage_setWIFI_loading_tip), context.getResources().getString(R.string.all_deviceName)));
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        //auto cancel
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(30 * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fallback runs only while BLE is in use and nothing has connected; discovery
                // is stopped before classic discovery starts.
                if (useBle && ((int) animation.getAnimatedValue() == 30) && !connectSuccess) {
                    //ble未连接成功，改用经典蓝牙扫描
                    BluetoothMgr.getInstance().stopDiscovery();
                    connectBt(address);
                }
                dialog.setProgress((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialog.dismiss();
                // Runs both on timeout and when a connect callback calls end(); the callback sets
                // connectSuccess first, so an early end skips onError.
                if (!connectSuccess) {
                    if (connectListener != null) {
                        connectListener.onError();
                    }
                }
                // Stops any scan still running on either path.
                BluetoothMgr.getInstance().stopDiscovery();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    private void connectBle(final String address) {
        BluetoothMgr.getInstance().startScan(new BluetoothMgr.DiscoveryListener() {
            @Override
            public void onDeviceFound(final BluetoothMgr.BtDeviceInfo btDeviceInfo) {
                Logger2.logWithTag(getClass().getSimpleName(), btDeviceInfo.getModelCode());
                // A device matches when the key begins with its model code; discovery stops before
                // the connect attempt.
                if (address.startsWith(btDeviceInfo.getModelCode())) {
                    YHLog.d(TAG, "connectBle：" + btDeviceInfo.getDevice().getName() + " 搜索到设备");
                    ToastUtil.show(String.format(context.getResources().getString(R.string.activate_connectDevice_found), context.getResources().getString(R.string.all_deviceName)));
                    BluetoothMgr.getInstance().stopDiscovery();
                    BluetoothMgr.getInstance().connectBle(btDeviceInfo.getDevice(), new BluetoothMgr.ConnectCallback() {
                        @Override
                        public void onConnected() {
                            YHLog.d(TAG, "connectBle：" + btDeviceInfo.getDevice().getName() + " 连接成功");
                            // If the animator has already finished, the timeout has run, so a late
                            // connection is dropped without calling onSuccess.
                            if (valueAnimator != null && !valueAnimator.isRunning()) {
                                return;
                            }
                            // Must be set before end(), because end() runs onAnimationEnd at once
                            // and that checks this flag to decide whether to report onError.
                            connectSuccess = true;
                            if (valueAnimator != null) {
                                valueAnimator.end();
                            }
                            if (connectListener != null) {
                                connectListener.onSuccess(btDeviceInfo);
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            YHLog.d(TAG, "connectBle：" + btDeviceInfo.getDevice().getName() + " 连接失败");
                            // A failed connect only shows a toast; the timer keeps running, so
                            // onError still comes at timeout unless another connection succeeds.
                            ToastUtil.show(context.getResources().getString(R.string.activate_connectDevice_disconnect));
                        }

                        @Override
                        public void onConnectBusy() {

                        }
                    });
                }
            }

            @Override
            public void onDiscoveryFinished() {

            }

            @Override
            public void onScanStopped() {

            }
        });
    }

    private void connectBt(final String address) {
        // Classic discovery, used directly when BLE is unavailable and as the BLE fallback; its
        // matching and connect handling mirror connectBle.
        BluetoothMgr.getInstance().startDiscovery(new BluetoothMgr.DiscoveryListener() {
            @Override
            public void onDeviceFound(final BluetoothMgr.BtDeviceInfo btDeviceInfo) {
                Logger2.logWithTag(getClass().getSimpleName(), btDeviceInfo.getModelCode());
                if (address.startsWith(btDeviceInfo.getModelCode())) {
                    YHLog.d(TAG, "connectBt：" + btDeviceInfo.getDevice().getName() + " 搜索到设备");
                    ToastUtil.show(String.format(context.getResources().getString(R.string.activate_connectDevice_found), context.getResources().getString(R.string.all_deviceName)));
                    BluetoothMgr.getInstance().stopDiscovery();
                    BluetoothMgr.getInstance().connectBt(btDeviceInfo.getDevice(), new BluetoothMgr.ConnectCallback() {
                        @Override
                        public void onConnected() {
                            YHLog.d(TAG, "connectBt：" + btDeviceInfo.getDevice().getName() + " 连接成功");
                            // Same late-connection guard and flag-before-end order as in
                            // connectBle.
                            if (valueAnimator != null && !valueAnimator.isRunning()) {
                                return;
                            }
                            connectSuccess = true;
                            if (valueAnimator != null) {
                                valueAnimator.end();
                            }
                            if (connectListener != null) {
                                connectListener.onSuccess(btDeviceInfo);
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            YHLog.d(TAG, "connectBt：" + btDeviceInfo.getDevice().getName() + " 连接失败");
                            ToastUtil.show(context.getResources().getString(R.string.activate_connectDevice_disconnect));
                        }

                        @Override
                        public void onConnectBusy() {
                        }
                    });
                }
            }

            @Override
            public void onDiscoveryFinished() {
            }

            @Override
            public void onScanStopped() {
            }
        });
    }

    /**
     * Called by the presenters on resume; clearing the flag while the timer runs makes its end
     * report onError.
     */
    public void setConnectSuccess(boolean connectSuccess) {
        this.connectSuccess = connectSuccess;
    }

    public interface ConnectListener {
        void onSuccess(BluetoothMgr.BtDeviceInfo deviceInfo);

        void onError();
    }
}
