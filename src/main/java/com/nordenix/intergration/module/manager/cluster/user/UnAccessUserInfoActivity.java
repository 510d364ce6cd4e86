/*
 * Shows one cluster member whose invitation is pending or refused, passed as a serialized
 * UserList.User in the "user" extra with the cluster id in "cluster_id". The screen offers to
 * resend or revoke that invitation. initView must run before initData, since initData writes into
 * the views that initView finds. Resending calls addSingleUser with the account and name shown on
 * screen. Revoking first asks for confirmation, then calls deleteActivateCode with the user's uid
 * and finishes the activity from the callback passed along with the success message.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

/**
 * 带接受的用户
 */
public class UnAccessUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_account, tv_status;
    private Button bt_send_info, bt_release_user;
    private UserList.User user;
    private String cluster_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_info_activity);
        initToolBar(getResources().getString(R.string.more_deviceMember_memberInfo_title_other));
        initView();
        initData();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_status = (TextView) findViewById(R.id.tv_status);
        bt_send_info = (Button) findViewById(R.id.bt_send_info);
        bt_release_user = (Button) findViewById(R.id.btn_release_user);
        bt_send_info.setOnClickListener(this);
        bt_release_user.setOnClickListener(this);
    }

    private void initData() {
        user = (UserList.User) getIntent().getSerializableExtra("user");
        cluster_id = getIntent().getStringExtra("cluster_id");
        tv_name.setText(user.getNickname());
        // The phone number wins, and the email is shown only when the phone is null or empty. This
        // displayed text is later reused as the account for a resend.
        if (TextUtils.isEmpty(user.getPhone())) {
            tv_account.setText(user.getEmail());
        } else {
            tv_account.setText(user.getPhone());
        }
        // State 0 hides the resend button and shows the waiting text, and state 2 shows the button
        // with the refused text. Any other value leaves the status text and button visibility as
        // the layout defines them.
        if(user.getActiveState() == 0){
            bt_send_info.setVisibility(View.GONE);
            tv_status.setText(getResources().getString(R.string.more_deviceMember_memberDescription_waitAccepting));
        }else if(user.getActiveState() == 2){
            bt_send_info.setVisibility(View.VISIBLE);
            tv_status.setText(getResources().getString(R.string.more_deviceMember_memberDescription_refused));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_info:
                LoadingDialog.showLoading(this);
                // Account and name are read back from the views filled in initData, not from user,
                // so the request matches exactly what the screen displays.
                final String account = tv_account.getText().toString();
                final String name = tv_name.getText().toString();
                ModuleMgr.getClusterMgr().addSingleUser(account, name, cluster_id, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        // On success the loading dialog is dismissed, then a confirmation dialog
                        // is shown on ChainedApp's current activity with the account in its
                        // message. On failure the server message is shown through
                        // LoadingDialog.showWithMessage instead.
                        if (http.isOk()) {
                            LoadingDialog.dismiss();
                            CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), getResources().getString(R.string.operated_successfully));
                            dialog.setContent(String.format(getResources().getString(R.string.more_deviceMember_memberInfo_result_reinvite_success_message), account));
                            dialog.addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat));
                            dialog.show4();
                        } else {
                            LoadingDialog.showWithMessage(UnAccessUserInfoActivity.this, http.getException().getMsg());
                        }
                    }
                });
                break;
            case R.id.btn_release_user:
                CommonAlertDialog dialog = new CommonAlertDialog(UnAccessUserInfoActivity.this, getResources().getString(R.string.more_deviceMember_memberInfo_alert_revokeInvitation_title));
                dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                // Nothing is sent until this confirm button is pressed; the cancel button has no
                // listener.
                dialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(UnAccessUserInfoActivity.this);
                        // The revocation is keyed by the user's uid, not by the displayed account.
                        ModuleMgr.getClusterMgr().deleteActivateCode(user.getUid(), cluster_id, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp http) {
                                if (http.isOk()) {
                                    LoadingDialog.showWithMessageThenCallback(UnAccessUserInfoActivity.this, getResources().getString(R.string.more_deviceMember_memberInfo_result_revokeInvitation_success), new DelayUtil.SuccessCallback() {
                                        @Override
                                        public void onSuccess() {
                                            finish();
                                        }
                                    });
                                } else {
                                    LoadingDialog.showWithMessage(UnAccessUserInfoActivity.this, http.getException().getMsg());
                                }
                            }
                        });
                    }
                });
                dialog.show4();
                break;
        }
    }

}
