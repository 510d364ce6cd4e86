/*
 * Shows one member of a device cluster and, depending on whether that member is the current
 * account and on the current account's role in the cluster, offers renaming, changing the member's
 * role, enabling or disabling them, and deleting them. The cluster id and member arrive through
 * the launching intent in initData. The mutable user object is state shared by the click handlers,
 * the request callbacks and onMessage, which update it before refresh redraws the name. Role and
 * state changes are broadcast as mgr_cluster_userInfo_change messages carrying the uid and the
 * changed field, the same event this activity subscribes to in onCreate.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserCapacity;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.manager.ui.auth.DialogSendCode;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.util.CountryUtil;
import com.nordenix.library.format.Formater;

public class ActivityUserInfo extends BaseActivity implements MsgMgr.IObserver {

    private ImageView iv_change_name;
    private TextView tv_phone;
    private TextView tv_content;
    private TextView tv_status;
    private TextView tv_switch;
    private LinearLayout ll_user_switch;
    private TextView tv_name;
    private Button btn_delete_user;
    /**
     * Cluster the member belongs to, read from the intent extra "cluster_id" and passed to every
     * cluster request made here.
     */
    private String cluster_id;
    /**
     * Member shown by this screen, read from the intent extra "user"; the request callbacks and
     * onMessage change its fields in place, so later checks such as isEnable or isAdmin see the
     * latest known values.
     */
    private UserList.User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of anything the base class does during creation.
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_cluster_userinfo);
        initToolBar(String.format(getResources().getString(R.string.more_deviceMember_member_label), getResources().getString(R.string.all_deviceName)));
        initView();
        initData();
        // The listener is added only after initData, so the user field is already set when
        // onMessage first reads it.
        addMessageListener(ManagerEvent.mgr_cluster_userInfo_change.toString(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before the first onResume, so user is set here; this redraws the
        // name with refresh's combined format, replacing what initData wrote.
        refresh(user);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        ll_user_switch = (LinearLayout) findViewById(R.id.ll_user_switch);
        btn_delete_user = (Button) findViewById(R.id.btn_delete_user);
        iv_change_name = ((ImageView) findViewById(R.id.iv_chang_name));
    }

    private void initData() {
        cluster_id = getIntent().getStringExtra("cluster_id");
        user = (UserList.User) getIntent().getSerializableExtra("user");
        tv_name.setText(user.getNickname());
        // Shows the email if it is non-empty, else the phone if non-empty, else the "not set"
        // text.
        tv_phone.setText(TextUtils.isEmpty(user.getEmail()) ? (TextUtils.isEmpty(user.getPhone()) ? getResources().getString(R.string.not_set) : user.getPhone()) : user.getEmail());

        // The used-storage text is filled only when the request succeeds; on failure tv_content
        // keeps its layout value.
        ModuleMgr.getClusterMgr().getUserCapacity(user.getUid(), cluster_id, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    UserCapacity userCapacity = (UserCapacity) responseHttp.getBaseBean();
                    // Formater.formatBytes turns the raw used value into readable text.
                    tv_content.setText(Formater.formatBytes(userCapacity.getUsed()));
                }
            }
        });

        // Only the member viewing their own entry gets the rename icon; the dialog receives this
        // user's uid.
        if (user.isSelf()) {
            iv_change_name.setVisibility(View.VISIBLE);
            iv_change_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMore.showChangeUserNameDialog(ActivityUserInfo.this, user.getUid());
                }
            });
        } else {
            iv_change_name.setVisibility(View.GONE);
        }

        // Super admin is tested before admin, so a user who passes both checks is labelled as
        // owner.
        if (user.isSuperAdmin()) {
            tv_status.setText(getResources().getString(R.string.more_deviceMember_member_owner));
        } else if (user.isAdmin()) {
            tv_status.setText(getResources().getString(R.string.more_deviceMember_member_manager));
        } else {
            tv_status.setText(getResources().getString(R.string.more_deviceMember_member_member));
        }

        // A member viewing themselves cannot delete or disable their own account, so those
        // controls and the toolbar menu are hidden.
        if (user.isSelf()) {
            btn_delete_user.setVisibility(View.GONE);
            ll_user_switch.setVisibility(View.GONE);
            if (toolbarMenuMgr != null) {
                toolbarMenuMgr.hideMenu();
            }
        } else {

            // These checks test the current account's role in this cluster, not the viewed
            // member's role.
            ClusterInfo clusterEntity = ModuleMgr.getClusterMgr().findClusterById(cluster_id);
            // Only a super admin gets the delete, enable and role handlers, and the status and
            // switch labels are drawn in the link colour to show they can be tapped.
            if (clusterEntity.isSuperAdmin()) {
                btn_delete_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
                // The switch label shows the member's current state: an enabled member shows the
                // "forbidden no" text, a disabled one the "forbidden yes" text.
                if (user.isEnable()) {
                    tv_switch.setText(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_no));
                } else {
                    tv_switch.setText(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_yes));
                }
                tv_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserSwitchDialog();
                    }
                });
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSetUserStatusDialog();
                    }
                });
                tv_status.setTextColor(getResources().getColor(R.color.color_007ee5));
                tv_switch.setTextColor(getResources().getColor(R.color.color_007ee5));
            } else if (clusterEntity.isAdmin()) {
                // An admin who is not super admin sees the role label but not the switch row or
                // the delete button.
                ll_user_switch.setVisibility(View.GONE);
                btn_delete_user.setVisibility(View.GONE);
            }

        }
        // Overwrites the nickname written at the top of initData; onResume's refresh then replaces
        // it again.
        tv_name.setText(user.getUser_nickname());
    }

    private void showDeleteDialog() {
        // An enabled member cannot be deleted: the alert only has a dismiss button, and the member
        // must be disabled through the switch dialog first.
        if (user.isEnable()) {
            new CommonAlertDialog(this, getResources().getString(R.string.more_deviceMember_memberInfo_delete_unforbidden_alert_title))
                    .addButtonNoListener(getResources().getString(R.string.all_doit))
                    .show4();
        } else {
            confirmDeleteDialog();
        }
    }

    /**
     * Deleting takes three steps: this confirmation, then a verification code entered in
     * DialogSendCode, then the deleteUser request sent with that code and phone.
     */
    private void confirmDeleteDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.all_confirm),
                String.format(getResources().getString(R.string.more_deviceMember_memberInfo_alert_delete_message), getResources().getString(R.string.all_deviceName)));
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
        dialog.addButton(getResources().getString(R.string.all_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSendCode.getInstance().sendVerificationCode(ActivityUserInfo.this, new DialogSendCode.VerificationCodeCallBack() {
                    @Override
                    public void onVerificationCodeEntered(String phone, String code) {
                        LoadingDialog.showLoading(ActivityUserInfo.this);
                        ModuleMgr.getClusterMgr().deleteUser(cluster_id, user.getUid(), code, phone, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                if (responseHttp.isOk()) {
                                    // On success the code dialog is closed and the cluster user
                                    // list is fetched again with no callback, so other screens can
                                    // reload it, and then this screen finishes.
                                    DialogSendCode.getInstance().dismissDialog();
                                    ModuleMgr.getClusterMgr().getClusterUserList(cluster_id, null);
                                    finish();
                                } else {
                                    // On failure the code dialog stays open in an error state and
                                    // the server's message is shown, so the user can try another
                                    // code.
                                    DialogSendCode.getInstance().showError(null);
                                    ResponseException responseException = responseHttp.getException();
                                    LoadingDialog.showWithMessage(ActivityUserInfo.this, responseException.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
        dialog.show4();
    }

    /**
     * The status label is changed by the caller before this request returns, so on failure the
     * label is set back from user's role.
     */
    private void requestAdmin(final boolean enable) {
        ModuleMgr.getClusterMgr().updateUserRole(cluster_id, user.getUid(), enable, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    LoadingDialog.showWithMessage(ActivityUserInfo.this, getResources().getString(R.string.set_successfully));
                    // The model is updated only on success, so role is still the old value until
                    // this line runs.
                    user.setAdminEnable(enable);

                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    // Only uid and role are sent; in onMessage the missing state key reads as 0,
                    // which leaves state unchanged.
                    bundle.putInt("role", user.getRole());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    // user has not been changed on failure, so isAdmin still reflects the old role
                    // and the label returns to it.
                    tv_status.setText(getResources().getString(user.isAdmin() ? R.string.more_deviceMember_member_manager : R.string.more_deviceMember_member_member));
                    LoadingDialog.showWithMessage(ActivityUserInfo.this, responseHttp.getException().getMsg());
                }
            }
        });
    }

    private void requestEnable(final boolean enable) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getClusterMgr().updateUserState(cluster_id, user.getUid(), enable, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    // The separator between the state word and the success text is empty for a
                    // Chinese locale and a single space otherwise, giving for example "<forbidden
                    // no text> <succeed text>".
                    String blank = CountryUtil.isChineseLocale() ? "" : " ";
                    LoadingDialog.showWithMessage(ActivityUserInfo.this,
                            (enable ? getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_no) : getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_yes))
                                    + blank + getResources().getString(R.string.more_deviceManage_deviceName_changeName_succeed)
                    );
                    // The model and the switch label change only after the server accepts the
                    // change; on failure both keep their old values.
                    user.setEnable(enable);
                    if (enable) {
                        tv_switch.setText(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_no));
                    } else {
                        tv_switch.setText(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_yes));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    // Only uid and state are sent, so onMessage leaves role as it is.
                    bundle.putInt("state", user.getState());
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                } else {
                    LoadingDialog.showWithMessage(ActivityUserInfo.this, responseHttp.getException().getMsg());
                }
            }
        });

    }

    private void showUserSwitchDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        dialog.setTitle(getResources().getString(R.string.more_deviceMember_memberInfo_alert_forbidden_title));
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // Items are matched by their display text, and a request goes out only when the
                // choice differs from the current state; choosing the state the member already has
                // does nothing.
                if (menuInfo.name.equals(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_no)) && !user.isEnable()) {
                    requestEnable(true);
                } else if (menuInfo.name.equals(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_yes)) && user.isEnable()) {
                    requestEnable(false);
                }
            }
        });
        dialog.addItem(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_no));
        dialog.addItem(getResources().getString(R.string.more_deviceMember_memberInfo_value_forbidden_yes));
        dialog.showMenu();
    }

    private void showSetUserStatusDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        dialog.setTitle(getResources().getString(R.string.more_deviceMember_memberInfo_alert_setAdmin_title));
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // A request is sent only when the chosen role differs from the current one. The
                // label is set right after the call without waiting for the answer, and
                // requestAdmin's failure branch sets it back.
                if (menuInfo.name.equals(getResources().getString(R.string.more_deviceMember_member_manager)) && !user.isAdmin()) {
                    requestAdmin(true);
                    tv_status.setText(getResources().getString(R.string.more_deviceMember_member_manager));
                } else if (menuInfo.name.equals(getResources().getString(R.string.more_deviceMember_member_member)) && user.isAdmin()) {
                    requestAdmin(false);
                    tv_status.setText(getResources().getString(R.string.more_deviceMember_member_member));
                }
            }
        });
        // The item texts must match the strings compared in the listener above, or no choice will
        // send a request.
        dialog.addItem(getResources().getString(R.string.more_deviceMember_member_manager));
        dialog.addItem(getResources().getString(R.string.more_deviceMember_member_member));
        dialog.showMenu();
    }

    @Override
    public void onMessage(String s, Msg msg) {
        if (ManagerEvent.mgr_cluster_userInfo_change.toString().equals(s)) {
            // Events for other members are ignored; only a payload whose uid matches this member
            // changes the model.
            Bundle bundle = (Bundle) msg.getPayload();
            int eventUid = bundle.getInt("uid");
            if (user.getUid() == eventUid) {
                String nickname = bundle.getString("nickname");
                // A null nickname means the event did not carry a rename, so the current nickname
                // is kept.
                if (nickname != null) {
                    user.setNickname(nickname);
                }
                // Bundle.getInt returns 0 for a missing key, so 0 is read as "state not included".
                // A sender that only sets role, like requestAdmin, leaves state untouched; the
                // same rule holds for role below.
                int state = bundle.getInt("state");
                if (state != 0) {
                    user.setState(state);
                }
                int role = bundle.getInt("role");
                if (role != 0) {
                    user.setRole(role);
                }
                // Only the name label is redrawn; tv_status and tv_switch are not rebuilt from the
                // new role or state here.
                refresh(user);
            }
        }
    }

    /**
     * If nickname and user_nickname match, the name is shown once. Otherwise user_nickname is
     * added in parentheses, for example "Ann" and "Anna" give "Ann(Anna)", or the nickname alone
     * if user_nickname is empty.
     */
    private void refresh(UserList.User user) {
        if (user.getNickname().equals(user.getUser_nickname())) {
            tv_name.setText(user.getNickname());
        } else {
            String displayName = user.getNickname() + (TextUtils.isEmpty(user.getUser_nickname()) ? "" : "(" + user.getUser_nickname() + ")");
            tv_name.setText(displayName);
        }
    }
}
