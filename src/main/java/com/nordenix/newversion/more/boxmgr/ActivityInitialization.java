/*
 * Offers two device resets: restoring the network settings, and deleting the device with all its
 * data. The network reset asks for confirmation, then calls clearWifi with the SSID taken from the
 * ClusterState passed in as the "clusterState" intent extra. The full reset runs as a chain: a
 * storage check, then a confirmation dialog with a model-specific message, then a verification
 * code and password dialog, and finally deleteCluster, which closes the screen on success. Each
 * network call shows a LoadingDialog, and its callback either dismisses it or turns it into an
 * error message.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.DeviceModelUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.manager.ui.auth.DialogSendCode;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class ActivityInitialization extends BaseActivity {
    private ClusterState clusterState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_initalization);
        getMainData();
        initDrawerReset();
    }

    private void getMainData() {
        // This is null when the launcher passed no such extra; showResetNetDialog checks for that
        // before it uses the value.
        clusterState = (ClusterState) getIntent().getSerializableExtra("clusterState");
    }

    private void initDrawerReset() {
        initToolBar(getResources().getString(R.string.more_deviceManage_original));

        //型号不支持时 隐藏一下路由器恢复出厂的选项
        if (!DeviceModelUtil.supportsWifiReset(AppConfig.currentCluster.getModel())) {
            findViewById(R.id.ll_reset_wifi).setVisibility(View.GONE);
        }

        //一键恢复网络配置
        findViewById(R.id.tv_reset_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetNetDialog();
            }
        });

        findViewById(R.id.tv_reset_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        //清空数据按钮文字
        ((TextView) findViewById(R.id.tv_reset_all))
                .setText(String.format(
                        this.getResources().getString(R.string.more_deviceManage_original_delete),
                        this.getResources().getString(R.string.all_deviceName)));
    }

    private void showResetNetDialog() {
        // The first button has no listener of its own; only the second button starts the reset.
        new CommonAlertDialog(this,
                getResources().getString(R.string.restore_network_settings),
                String.format(
                        getResources().getString(R.string.more_deviceManage_original_reduction_alert_message),
                        getResources().getString(R.string.all_deviceName)
                )
        )
                .addButtonNoListener(getResources().getString(R.string.more_deviceManage_original_reduction_alert_action))
                .addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoadingInAppContext();
                        // Without a cluster state there is no SSID to send, so the loading dialog
                        // is closed and a failure toast is shown without sending any request.
                        if (clusterState == null) {
                            LoadingDialog.dismiss();
                            ToastUtil.show(getResources().getString(R.string.all_operationFailed));
                            return;
                        }
                        ModuleMgr.getClusterMgr().clearWifi(AppConfig.clusterId, clusterState.getNetStatus().getWifi().getSsid(), new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp http) {
                                // The loading dialog is closed before the toast, whether or not
                                // the request succeeded.
                                LoadingDialog.dismiss();
                                if (http.isOk()) {
                                    ToastUtil.show(getResources().getString(R.string.restored_successfully));
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.all_operationFailed));
                                }
                            }
                        });
                    }
                })
                .show4();

    }

    public void showExitDialog() {
        LoadingDialog.showLoading(this);
        String message = "";
        // These checks are separate ifs, not else-ifs, so when several model checks hold, the last
        // matching one sets the message. When none holds, message keeps its initial value.
        if (AppConfig.currentCluster.isL1() || AppConfig.currentCluster.isM1()) {
            message = ModuleMgr.getConfigMgr().l1Name;
        }
        if (AppConfig.currentCluster.isL1PRO()) {
            message = ModuleMgr.getConfigMgr().l1ProName;
        }
        if (AppConfig.currentCluster.isLenovoSS1() || AppConfig.currentCluster.isLenovoStorage() ) {
            message = ModuleMgr.getConfigMgr().lenovoName;
        }
        if (AppConfig.currentCluster.isL1PRO_INTERNATIONAL()) {
            message = ModuleMgr.getConfigMgr().intlName;
        }
        // Copied to a final local because message is reassigned above, and the anonymous callback
        // can only capture a final or effectively final variable.
        final String intlName = message;
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {

            @Override
            public void callBack(ResponseHttp http) {

                // On failure the loading dialog shows the error text and the confirmation dialog
                // is never built, so the reset chain stops here.
                if (http.isOk()) {
                    LoadingDialog.dismiss();
                } else {
                    LoadingDialog.showMessage(http.getException().getMsg());
                    return;
                }

                CommonAlertDialog alertDialog = new CommonAlertDialog();
                alertDialog.setTitle(getResources().getString(R.string.more_myDevice_deleteCluster_detailAlert_title));
                alertDialog.setContent(intlName);

                alertDialog.addButtonNoListener(getResources().getString(R.string
                        .all_cancel));
                alertDialog.addButton(getResources().getString(R.string.check_verification_code), new View
                        .OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showInputLoginPassword();
                    }
                });
                alertDialog.show4();

            }
        });

    }

    public void showInputLoginPassword() {
        DialogSendCode.getInstance().sendVerificationCode(this, new DialogSendCode.VerificationCodeCallBack() {
            @Override
            public void onVerificationCodeEntered(String code, String password) {
                LoadingDialog.showLoading(ActivityInitialization.this);
                // The code and password from the dialog go straight to deleteCluster. On success
                // both dialogs are closed and the activity finishes.
                ModuleMgr.getClusterMgr().deleteCluster(AppConfig.clusterId, password, code, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {

                        if (http.isOk()) {
                            DialogSendCode.getInstance().dismissDialog();
                            LoadingDialog.dismiss();
                            finish();

                        } else {
                            // On failure the code dialog's showError is called with null, and the
                            // error text is shown through the loading dialog.
                            DialogSendCode.getInstance().showError(null);
                            ResponseException e = http.getException();
                            LoadingDialog.showWithMessage(ActivityInitialization.this, e.getMsg());
                        }
                    }
                });
            }
        });
    }
}
