/*
 * Reset screen offering two actions: clearing the device's remembered Wi-Fi and leaving the
 * device, which erases the user's data on it. The ClusterState read from the "clusterState" intent
 * extra supplies the SSID for the Wi-Fi reset. Leaving first fetches the used capacity to show in
 * a confirmation, then asks for the login password and calls deleteCluster. On success it
 * refreshes the cluster list and closes the screen. A loading dialog covers each network request
 * and is replaced by a message on failure.
 */
package com.nordenix.intergration.module.drawer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.InputPwdDialog;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.bean.manager.UsedCapacityBean;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

public class ActivityDrawerReset extends BaseActivity {


    /**
     * Null when the intent carries no "clusterState" extra; the Wi-Fi reset checks for this before
     * using it.
     */
    private ClusterState clusterState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_drawer_renew);
        getMainData();
        initDrawerReset();
    }

    private void getMainData() {
        clusterState = (ClusterState) getIntent().getSerializableExtra("clusterState");
    }

    private void initDrawerReset() {
        initToolBar("还原");
        // The Wi-Fi reset section stays visible only when the current cluster reports isM1;
        // otherwise it is hidden.
        if (!AppConfig.currentCluster.isM1()) {
            findViewById(R.id.ll_reset_wifi).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_reset_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetNetDialog();
            }
        });
        findViewById(R.id.tv_reset_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

    }

    private void showResetNetDialog() {
        new CommonAlertDialog(this, "还原网络设置", "将清除对WI-FI的记忆，如果你当前使用的不是网线连接，设备将会断开网络").addButtonNoListener("不允许").addButton("好", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.showLoadingInAppContext();
                // Without cluster state there is no SSID to send, so the loading dialog is closed
                // and an error toast shown instead of making the request.
                if (clusterState != null) {
                    // Clears the Wi-Fi record named by the SSID in the cluster's network status.
                    // The callback closes the loading dialog and toasts success or failure based
                    // on response.isOk.
                    ModuleMgr.getClusterMgr().clearWifi(AppConfig.clusterId, clusterState.getNetStatus().getWifi().getSsid(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp response) {
                            LoadingDialog.dismiss();
                            if(response.isOk()){
                                ToastUtil.show("WIFI记录成功清除");
                            }else{
                                ToastUtil.show("清除失败");
                            }
                        }
                    });
                }else{
                    LoadingDialog.dismiss();
                    ToastUtil.show("数据获取异常");
                }
            }
        }).show4();
    }

    public void showExitDialog() {
        // The loading dialog stays up until the capacity request answers. Success dismisses it
        // before building the confirmation; failure reuses it to show the exception message.
        LoadingDialog.showLoading(this);
        ModuleMgr.getClusterMgr().getUsedCapacity(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    UsedCapacityBean bean = (UsedCapacityBean) response.getBaseBean();
                    String sizeStr = bean.getUsed_capacity_msg();
                    CommonAlertDialog dialog = new CommonAlertDialog();
                    dialog.setTitle("确认");
                    // The content quotes the used-capacity message returned by the server, so the
                    // user sees how much data will be lost.
                    dialog.setContent("退出设备将删除你在设备的所有数据，且不可恢复，共" + sizeStr + "数据，将需要验证你的用户密码。");
                    dialog.addButtonNoListener("取消");
                    dialog.addButton("去验证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInputLoginPassword();
                        }
                    });
                    dialog.show4();
                } else {
                    ResponseException exception = response.getException();
                    LoadingDialog.showMessage(exception.getMsg());
                }
            }
        });
    }

    public void showInputLoginPassword() {
        final InputPwdDialog pwdDialog = new InputPwdDialog(this);
        pwdDialog.setTitle("验证登录密码");
        pwdDialog.setMessage("为保障你的数据安全，请填写你的登陆密码。");
        pwdDialog.addButtonNoListener("取消");
        pwdDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(ActivityDrawerReset.this);
                // The password is read from the dialog content's text view at the moment the
                // confirm button is pressed.
                TextView password = (TextView) pwdDialog.getContentView().findViewById(R.id.text);
                ModuleMgr.getClusterMgr().deleteCluster(AppConfig.clusterId, null, password.getText().toString(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        if (response.isOk()) {
                            // The cluster list is refetched without a callback before the loading
                            // dialog is dismissed and the activity finishes.
                            ModuleMgr.getClusterMgr().fetchClusterList((IRequestHttpCallBack) null);
                            LoadingDialog.dismiss();
                            finish();
                        } else {
                            ResponseException exception = response.getException();
                            // On failure the activity stays open and the error message is shown in
                            // a loading dialog bound to it.
                            LoadingDialog.showWithMessage(ActivityDrawerReset.this, exception.getMsg());
                        }
                    }
                });
            }
        });
        pwdDialog.show4();
    }


}
