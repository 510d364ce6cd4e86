/*
 * Lets an admin act on one cluster member, passed in the "user" and "cluster_id" extras. The
 * actions are rename, delete, enable or disable the account, and, for a super admin, grant or
 * remove admin rights. loadUser fills the views from the passed user and attaches touch handlers
 * to the two switches. Each handler flips its switch, disables it and calls updateAdmin or
 * updateEnabled. On success, those callbacks update the local user, set the switch and broadcast a
 * userInfo-change message with the uid. onMessage listens on the same key and redraws the nickname
 * when a message names this user.
 */
package com.nordenix.manager.ui.cluster.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class OpratActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    private LinearLayout setNameLayout;
    private LinearLayout superAdminLayout;
    private TextView nameText;
    private TextView statusText;
    private LinearLayout deleteUserLayout;
    private LinearLayout containerLayout;

    SwitchButton enableSwitch;
    SwitchButton adminSwitch;

    /**
     * The switch handlers compute the requested value from this object, not from the switch, and
     * the object changes only after a successful request.
     */
    public UserList.User user;
    private String clusterId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_oprat_activity);
        initToolBar("操作");

    }


    @Override
    protected void onResume() {
        super.onResume();
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), this);
        // initViews, and through it loadUser, runs on every resume, so the views and listeners are
        // rebuilt each time from the intent's user. refreshName then sets the name from
        // getNickname, replacing the getUser_nickname text that loadUser wrote.
        initViews();
        refreshName(user);

    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        setNameLayout = (LinearLayout) findViewById(R.id.ll_set_name);
        superAdminLayout = (LinearLayout) findViewById(R.id.ll_super_admin);

        enableSwitch = (SwitchButton) findViewById(R.id.sw_enable);
        adminSwitch = (SwitchButton) findViewById(R.id.sw_admin);

        deleteUserLayout = (LinearLayout) findViewById(R.id.ll_delete_user);
        containerLayout = (LinearLayout) findViewById(R.id.ll);
        statusText = (TextView) findViewById(R.id.tv_status);

        setNameLayout.setOnClickListener(this);

        deleteUserLayout.setOnClickListener(this);

        loadUser();

    }

    private void loadUser() {

        user = (UserList.User) getIntent().getSerializableExtra("user");
        clusterId = getIntent().getStringExtra("cluster_id");

        // The current account cannot change its own role
        if (user.getAppuid().equals(AppConfig.uid)) {
            containerLayout.setVisibility(View.GONE);
        } else {
            // The switch is set without animation from the stored role before the code decides
            // whether the super-admin row is shown at all.
            adminSwitch.setCheckedImmediately(user.isAdmin());

            // Only a super admin of this cluster sees and can use the admin switch. The cluster
            // info is looked up by clusterId, which is why the extra is read first.
            if (ClusterCache.getClusterInfo(clusterId).isSuperAdmin()) {
                superAdminLayout.setVisibility(View.VISIBLE);
                // Returning true consumes every touch, so the switch never toggles itself. Only
                // ACTION_UP acts, and it targets the opposite of user.isAdmin(). Example: if
                // isAdmin() is true, the switch shows off and updateAdmin(false) is sent.
                // Disabling the switch blocks further taps until the callback enables it again.
                adminSwitch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            adminSwitch.setChecked(!user.isAdmin());
                            adminSwitch.setEnabled(false);
                            updateAdmin(!user.isAdmin());
                        }
                        return true;
                    }
                });
            } else {
                superAdminLayout.setVisibility(View.GONE);
            }

        }
        nameText.setText(user.getUser_nickname());

        if (user.isEnable()) {
            statusText.setText("当前账号状态为：启用");
            enableSwitch.setCheckedImmediately(true);
        } else {
            statusText.setText("当前账号状态为：禁用，用户现在不能使用存储的功能");
            enableSwitch.setCheckedImmediately(false);
        }

        // Same pattern as the admin switch: the request asks for the opposite of user.isEnable(),
        // and the switch stays disabled until the response arrives.
        enableSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enableSwitch.setChecked(!user.isEnable());
                    enableSwitch.setEnabled(false);
                    updateEnabled(!user.isEnable());
                }
                return true;
            }
        });

    }

    /**
     * On success it stores the new flag in user, sets the switch to the requested value without
     * animation, and broadcasts uid and role, where role is read after setAdminEnable. The switch
     * is enabled again on both success and failure.
     */
    private void updateAdmin(final boolean enable) {
        ModuleMgr.getClusterMgr().updateUserRole(clusterId, user.getUid(), enable, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {

                if (responseHttp.isOk()) {
                    LoadingDialog.showWithMessage(OpratActivity.this, "设置成功");
                    user.setAdminEnable(enable);
                    if (enable) {
                        adminSwitch.setCheckedImmediately(true);
                    } else {
                        adminSwitch.setCheckedImmediately(false);
                    }

                    // ManageActivity reloads its list when it receives this message, and this
                    // activity's onMessage redraws the name. The bundle has no "nickname" key, so
                    // the nickname itself stays unchanged.
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    bundle.putInt("role", user.getRole());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    LoadingDialog.showWithMessage(OpratActivity.this, responseHttp.getException().getMsg());
                    adminSwitch.setCheckedImmediately(user.isAdmin());
                }
                adminSwitch.setEnabled(true);
            }
        });
    }

    /**
     * Mirrors updateAdmin for the account state. On success it also rewrites the status text, and
     * it broadcasts uid plus state, where state is read after setEnable.
     */
    private void updateEnabled(final boolean enable) {
        ModuleMgr.getClusterMgr().updateUserState(clusterId, user.getUid(), enable, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {

                if (responseHttp.isOk()) {
                    // For example, a successful enable shows "启用成功" and a successful disable shows
                    // "禁用成功".
                    LoadingDialog.showWithMessage(OpratActivity.this, (enable ? "启用" : "禁用") + "成功");
                    user.setEnable(enable);
                    if (enable) {
                        enableSwitch.setCheckedImmediately(true);
                        statusText.setText("当前账号状态为：启用");
                    } else {
                        enableSwitch.setCheckedImmediately(false);
                        statusText.setText("当前账号状态为：禁用，用户现在不能使用存储的功能");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    bundle.putInt("state", user.getState());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    LoadingDialog.showWithMessage(OpratActivity.this, responseHttp.getException().getMsg());
                    enableSwitch.setCheckedImmediately(user.isEnable());
                }
                enableSwitch.setEnabled(true);
            }
        });
    }


    /**
     * Both actions open other screens with clusterId and the current user object; any resulting
     * change returns through onMessage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_set_name:
                UIShowManager.startUserUpdateName(this, clusterId, user);
                break;
            case R.id.ll_delete_user:
                UIShowManager.startUserDelete(this, clusterId, user);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessage(String key, Msg msg) {
        if (ManagerEvent.mgr_cluster_userInfo_change.toString().equals(key)) {
            Bundle bundle = (Bundle) msg.getPayload();
            int uid = bundle.getInt("uid");
            if (user.getUid() == uid) {
                String nickname = bundle.getString("nickname");
                if (nickname != null) {
                    user.setNickname(nickname);
                }

                refreshName(user);
            }
        }
    }

    private void refreshName(UserList.User user) {
        nameText.setText(user.getNickname());
    }
}
