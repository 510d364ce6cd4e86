/*
 * Shows an authorization prompt for the cluster whose id comes from the "cluster_id" intent extra.
 * The auth button shows a loading dialog, asks the cluster manager to request binding by an admin,
 * and on success shows a confirmation message and then closes the screen. On failure it shows an
 * error message instead. The other link opens the cluster manager screen with the same id.
 */
package com.nordenix.manager.ui.auth;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class AuthNeedManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null if the intent carried no "cluster_id" extra; it is passed as-is to both the bind
     * request and the cluster manager screen.
     */
    String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_auth_need_activity);
        setInOutAnimation(R.anim.down_in, R.anim.no, R.anim.no, R.anim.down_out);
        // Read once here, so every later click uses the id the activity was started with.
        clusterId = getIntent().getStringExtra("cluster_id");
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthNeedManageActivity.this.finish();
            }
        });
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.bt_auth).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_auth:
                // The bind request is sent only from the dialog's success callback, so it starts
                // after the loading animation rather than at the moment of the tap.
                LoadingDialog.showLoadingThenCallback(this, new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        ModuleMgr.getClusterMgr().requestBindByAdmin(clusterId, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp res) {
                                if(res.isOk()){
                                    // Finishing inside the message callback keeps the screen open
                                    // until the confirmation has been shown.
                                    LoadingDialog.showWithMessageThenCallback(AuthNeedManageActivity.this, "已申请", new DelayUtil.SuccessCallback() {
                                        @Override
                                        public void onSuccess() {
                                            AuthNeedManageActivity.this.finish();
                                        }
                                    });
                                }else{
                                    // The activity stays open on failure, so the user can tap the
                                    // auth button again.
                                    LoadingDialog.showWithMessage(AuthNeedManageActivity.this, "请求失败");
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.tv_other:
                openClusterManager();
                break;
            default:
                break;
        }
    }

    private void openClusterManager() {
        UIShowManager.showClusterManager(this, clusterId);
    }
}
