/*
 * Shows one cluster member's name, contact fields and storage use, and lets the viewer change that
 * member's admin role and enabled state or delete them, depending on the viewer's own role in the
 * cluster. The member and cluster id arrive as intent extras. initData fills the views, starts the
 * capacity request and wires the controls according to role. Successful role and state changes go
 * through the cluster manager and are broadcast as mgr_cluster_userInfo_change. This activity
 * listens for the same event, so its own broadcasts and those from UpdateNameActivity come back
 * through onMessage, which patches the shared user object and redraws the name.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.InputPwdDialog;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserCapacity;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.library.format.Formater;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

@Deprecated
public class AccessUserInfoActivity extends BaseActivity implements MsgMgr.IObserver {

    private TextView tv_name;
    private TextView tv_email;
    private TextView tv_phone;
    private TextView tv_content;
    /**
     * Both switches move only through this activity's touch listeners and request callbacks,
     * because the touch listeners swallow the switches' own tap handling.
     */
    private SwitchButton sw_admin;
    private SwitchButton sw_enable;
    private String cluster_id;
    /**
     * Shared member record: initData reads it from the intent, and the request callbacks and
     * onMessage change it. A switch is reset to it when a request fails.
     */
    private UserList.User user;
    private LinearLayout ll_operate;
    private LinearLayout ll_enable;
    private LinearLayout ll_set_admin;
    private ImageView iv_change_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(AccessUserInfoActivity.this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_userinfo);
        initToolBar("成员信息");
        initView();
        initData();
        // Registered after initData, so user is already set when onMessage dereferences it.
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the combined name from refresh replaces the plain
        // names that initData wrote. It redraws again whenever the activity resumes.
        refresh(user);
    }

    private void initView() {
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_email = (TextView) this.findViewById(R.id.tv_email);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        tv_content = (TextView) this.findViewById(R.id.tv_content);
        sw_admin = (SwitchButton) this.findViewById(R.id.sw_admin);
        sw_enable = (SwitchButton) this.findViewById(R.id.sw_enable);
        ll_operate = (LinearLayout) this.findViewById(R.id.ll_operate);
        ll_enable = (LinearLayout) this.findViewById(R.id.ll_enable);
        ll_set_admin = (LinearLayout) this.findViewById(R.id.ll_set_admin);
        iv_change_name = (ImageView) this.findViewById(R.id.iv_chang_name);
    }

    private void initData() {
        cluster_id = getIntent().getStringExtra("cluster_id");
        user = (UserList.User) getIntent().getSerializableExtra("user");
        tv_name.setText(user.getNickname());
        // TextUtils.isEmpty covers both null and an empty string, so either one shows the 未设置
        // placeholder.
        tv_phone.setText(TextUtils.isEmpty(user.getPhone()) ? "未设置" : user.getPhone());
        tv_email.setText(TextUtils.isEmpty(user.getEmail()) ? "未设置" : user.getEmail());

        // Capacity loads asynchronously. tv_content keeps its layout text until a successful reply
        // arrives and is left untouched on failure.
        ModuleMgr.getClusterMgr().getUserCapacity(user.getUid(), cluster_id, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    UserCapacity userCapacity = (UserCapacity) http.getBaseBean();
                    String rateText = "";
                    // The percentage is appended only when both figures are non-zero. For example,
                    // used 0 with any total shows just the formatted byte count, and a total of 0
                    // does the same.
                    if (userCapacity.getTotal() != 0 && userCapacity.getUsed() != 0) {
                        rateText = "、 约占总容量 " + Formater.getPercent(userCapacity.getUsed(), userCapacity.getTotal());
                    }
                    String text = Formater.formatBytes(userCapacity.getUsed()).concat(rateText);
                    tv_content.setText(text);
                }
            }
        });
        iv_change_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Viewing yourself hides the whole operation block and the toolbar menu if one exists. The
        // role branches below apply only to other members.
        if (user.isSelf()) {
            ll_operate.setVisibility(View.GONE);
            if (toolbarMenuMgr != null) {
                toolbarMenuMgr.hideMenu();
            }
        } else {
            // Reflects the member's current role without animation, before any listener is
            // attached.
            sw_admin.setCheckedImmediately(user.isAdmin());
            // The viewer's rights come from the cached cluster entry, not from the member being
            // shown.
            ClusterInfo clusterInfo = ModuleMgr.getClusterMgr().findClusterById(cluster_id);

            // Only a super admin viewer gets the delete menu and a touch listener on the admin
            // switch.
            if (clusterInfo.isSuperAdmin()) {
                addMenu(R.mipmap.ic_more_horiz_white_48dp, "操作", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(AccessUserInfoActivity.this);
                        menuPopupWindow.addItem("删除用户");
                        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(String name) {
                                if (name.equals("删除用户")) {
                                    showDeleteDialog();
                                }
                            }
                        });
                        return true;
                    }
                });
                // Returns true for every touch, so the switch cannot toggle itself. On release it
                // shows the requested value, disables itself and requests the opposite of the
                // stored role. Being disabled blocks a second request until requestAdmin's
                // callback enables it again.
                sw_admin.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            sw_admin.setChecked(!user.isAdmin());
                            sw_admin.setEnabled(false);
                            requestAdmin(!user.isAdmin());
                        }
                        return true;
                    }
                });
            } else if (clusterInfo.isAdmin()) {
                // An ordinary admin may not manage other admins or super admins, so both blocks
                // are hidden for them. For a regular member, only the enable row is shown.
                if (user.isAdmin() || user.isSuperAdmin()) {
                    ll_operate.setVisibility(View.GONE);
                    ll_enable.setVisibility(View.GONE);
                } else {
                    ll_enable.setVisibility(View.VISIBLE);
                }
            } else {
                ll_operate.setVisibility(View.GONE);
            }
        }
        // Overwrites the name set earlier in initData with user_nickname. onResume then replaces
        // this with refresh's combined form.
        tv_name.setText(user.getUser_nickname());
        if (user.isEnable()) {
            sw_enable.setCheckedImmediately(true);
        } else {
            sw_enable.setCheckedImmediately(false);
        }
        // Same pattern as the admin switch: it flips visually on release, disables itself and
        // requests the opposite of user.isEnable(), and requestEnable enables it again. This
        // listener is attached whatever the viewer's role.
        sw_enable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    sw_enable.setChecked(!user.isEnable());
                    sw_enable.setEnabled(false);
                    requestEnable(!user.isEnable());
                }
                return true;
            }
        });
    }

    /**
     * Two-step deletion: a warning dialog, then a password prompt whose text is sent with the
     * delete request. Success closes this screen; failure shows the server's message.
     */
    private void showDeleteDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "确认", "删除用户将删除Ta在设备上的所有数据，且不可恢复");
        dialog.addButtonNoListener("取消");
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputPwdDialog pwdDialog = new InputPwdDialog(AccessUserInfoActivity.this);
                pwdDialog.setTitle("验证登录密码");
                pwdDialog.setMessage("为保障你的数据安全，请填写你的登陆密码。");
                pwdDialog.addButtonNoListener("取消");
                pwdDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading indicator appears before the request and is replaced by the
                        // error message if the request fails.
                        LoadingDialog.showLoading(AccessUserInfoActivity.this);
                        // The password is read from the prompt's content view at the moment 确定 is
                        // tapped.
                        TextView text = (TextView) pwdDialog.getContentView().findViewById(R.id.text);
                        ModuleMgr.getClusterMgr().deleteUser(cluster_id, user.getUid(), cluster_id, text.getText().toString(), new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp http) {
                                if (http.isOk()) {
                                    finish();
                                } else {
                                    ResponseException exception = http.getException();
                                    LoadingDialog.showWithMessage(AccessUserInfoActivity.this, exception.getMsg());
                                }
                            }
                        });
                    }
                });
                pwdDialog.show4();
            }
        });
        dialog.show4();
    }

    /**
     * Switches are updated on success; on failure the switch returns to the stored state that
     * onTouch replaced. It is enabled again in both cases.
     */
    private void requestAdmin(final boolean isAdmin) {
        // user changes only in the success branch. So on failure, user.isAdmin() still holds the
        // value from before the tap, and the switch is reset to it.
        ModuleMgr.getClusterMgr().updateUserRole(cluster_id, user.getUid(), isAdmin, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    LoadingDialog.showWithMessage(AccessUserInfoActivity.this, "设置成功");
                    // The broadcast role is read back from user after setAdminEnable, so it
                    // carries whatever role value that setter leaves.
                    user.setAdminEnable(isAdmin);
                    if (isAdmin) {
                        sw_admin.setCheckedImmediately(true);
                    } else {
                        sw_admin.setCheckedImmediately(false);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    bundle.putInt("role", user.getRole());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    // This activity receives its own event too. onMessage finds only uid and role
                    // in it (nickname null, state 0), so it changes only the role before
                    // redrawing.
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    LoadingDialog.showWithMessage(AccessUserInfoActivity.this, http.getException().getMsg());
                    sw_admin.setCheckedImmediately(user.isAdmin());
                }
                // Enabled again after either outcome, ending the lock set in the touch listener.
                sw_admin.setEnabled(true);
            }
        });
    }

    /**
     * Works like requestAdmin for the enabled state. user changes only on success, the switch
     * snaps back to user.isEnable() on failure, and the switch is enabled again either way.
     */
    private void requestEnable(final boolean isEnable) {
        ModuleMgr.getClusterMgr().updateUserState(cluster_id, user.getUid(), isEnable, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    LoadingDialog.showWithMessage(AccessUserInfoActivity.this, (isEnable ? "启用" : "禁用").concat("成功"));
                    user.setEnable(isEnable);
                    if (isEnable) {
                        sw_enable.setCheckedImmediately(true);
                    } else {
                        sw_enable.setCheckedImmediately(false);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    // Sends the numeric state rather than the boolean, and onMessage applies it
                    // only when it is non-zero.
                    bundle.putInt("state", user.getState());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    LoadingDialog.showWithMessage(AccessUserInfoActivity.this, http.getException().getMsg());
                    sw_enable.setCheckedImmediately(user.isEnable());
                }
                sw_enable.setEnabled(true);
            }
        });
    }

    @Override
    public void onMessage(String id, Msg msg) {
        // Messages are filtered first by event id and then by uid, so updates for other members
        // are ignored.
        if (ManagerEvent.mgr_cluster_userInfo_change.toString().equals(id)) {
            Bundle bundle = (Bundle) msg.getPayload();
            int uid = bundle.getInt("uid");
            if (user.getUid() == uid) {
                String nickname = bundle.getString("nickname");
                if (nickname != null) {
                    user.setNickname(nickname);
                }
                // Bundle.getInt returns 0 for a missing key, so 0 is treated as "not sent" and
                // leaves state or role unchanged. In the same way, a nickname is applied only when
                // its key is present.
                int state = bundle.getInt("state");
                if (state != 0) {
                    user.setState(state);
                }
                int role = bundle.getInt("role");
                if (role != 0) {
                    user.setRole(role);
                }
                refresh(user);
            }
        }
    }

    /**
     * If the remark name equals user_nickname, it is shown alone. Otherwise user_nickname is
     * appended in brackets unless it is empty. For example, nickname Ann with user_nickname anna
     * gives Ann(anna), and with an empty user_nickname gives just Ann.
     */
    private void refresh(UserList.User user) {
        if (user.getNickname().equals(user.getUser_nickname())) {
            tv_name.setText(user.getNickname());
        } else {
            String u = user.getNickname() + (TextUtils.isEmpty(user.getUser_nickname()) ? "" : "(" + user.getUser_nickname() + ")");
            tv_name.setText(u);
        }
    }

}
