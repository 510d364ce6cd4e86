/*
 * Shows a member who has not yet joined a cluster, passed in the "user" and "cluster_id" extras,
 * and offers the action that fits their state. A pending invite (state 0) gets a toolbar item.
 * After confirmation, that item revokes the invite through ClusterManager and closes the screen on
 * success. A rejected invite (state 2) gets a button that resends the invite to the phone or email
 * shown on screen. onCreate must call initViews before loadUser, because loadUser writes into the
 * views that initViews looks up.
 */
package com.nordenix.manager.ui.cluster.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

public class UnAccessUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView accountText;
    private TextView statusText;
    private Button sendButton;

    UserList.User user;
    String clusterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_info_activity);
        initToolBar("接入信息");

        initViews();
        loadUser();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        accountText = (TextView) findViewById(R.id.tv_account);
        statusText = (TextView) findViewById(R.id.tv_status);
        sendButton = (Button) findViewById(R.id.bt_send_info);
        sendButton.setOnClickListener(this);
    }

    private void loadUser() {
        user = (UserList.User) getIntent().getSerializableExtra("user");
        clusterId = getIntent().getStringExtra("cluster_id");
        nameText.setText(user.getNickname());
        // The phone number is preferred, and the email is used only when the phone is null or
        // empty. Example: phone "" with an email set shows the email. This text is later what a
        // resend sends as the account.
        if (TextUtils.isEmpty(user.getPhone())) {
            accountText.setText(user.getEmail());
        } else {
            accountText.setText(user.getPhone());
        }
        // Any other state, such as 1, leaves the button as inflated and the status text unchanged,
        // and adds no toolbar item.
        if (user.getActiveState() == 0) {
            sendButton.setVisibility(View.GONE);
            statusText.setText("等待接入");

            addMenu("撤销", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    CommonAlertDialog dialog = new CommonAlertDialog(UnAccessUserInfoActivity.this, "确定撤销该接入消息吗？");
                    dialog.addButtonNoListener("取消");
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading dialog stays up until the response arrives. Success
                            // shows a message and calls finish() only after that message's delayed
                            // task ends; failure shows the server's error text and keeps the
                            // screen open.
                            LoadingDialog.showLoading(UnAccessUserInfoActivity.this);
                            ModuleMgr.getClusterMgr().deleteActivateCode(user.getUid(), clusterId, new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp responseHttp) {
                                    if (responseHttp.isOk()) {
                                        LoadingDialog.showWithMessageThenCallback(UnAccessUserInfoActivity.this, "撤销成功", new DelayUtil.SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        LoadingDialog.showWithMessage(UnAccessUserInfoActivity.this, responseHttp.getException().getMsg());
                                    }
                                }
                            });
                        }
                    });
                    dialog.show4();

                    // The dialog is already shown; returning false reports the menu click as not
                    // handled.
                    return false;
                }
            });
        } else if (user.getActiveState() == 2) {
            sendButton.setVisibility(View.VISIBLE);
            statusText.setText("已拒绝");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_info:

                LoadingDialog.showLoading(this);
                // The account is final because the callback uses it in the dialog text. Both
                // values are read from the views, so they are exactly what loadUser displayed.
                final String account = accountText.getText().toString();
                String name = nameText.getText().toString();
                ModuleMgr.getClusterMgr().addSingleUser(account, name, clusterId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        LoadingDialog.dismiss();
                        if (!responseHttp.isOk()) {
                            LoadingDialog.showWithMessage(UnAccessUserInfoActivity.this, responseHttp.getException().getMsg());
                            return;
                        }
                        // The dialog is built on this activity.
                        CommonAlertDialog dialog = new CommonAlertDialog(UnAccessUserInfoActivity.this, "添加成功");
                        dialog.setContent("使用 " + account + " 账号登录或注册即可加入存储");
                        dialog.addButtonNoListener("知道了");
                        dialog.show4();
                    }
                });

                break;
            default:
                break;
        }
    }
}
