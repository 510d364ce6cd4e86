/*
 * Lets the user invite one account, a phone number or an email address, into the cluster whose id
 * arrives in the "cluster_id" intent extra. Tapping the request view runs check, then reqConfirm
 * shows a confirmation dialog, and its invite button calls sendReq, which posts the account
 * through the cluster manager and reports the result in a dialog. A toolbar menu item opens the
 * contact screen with the static users list and the same cluster id. The clear icon follows the
 * text field: it is visible while the field has text and hidden when it is empty.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class ClusterAddUserActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private ImageView iv_clear;
    private LoginUtil loginUtil;
    /**
     * Read once in onCreate and null if the launching intent has no such extra. It is passed
     * unchanged to both the contact screen and the add-user request.
     */
    private String cluster_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_user_add_activity);
        initToolBar(getResources().getString(R.string.more_deviceMember_inviteUsers_title));
        cluster_id = getIntent().getStringExtra("cluster_id");
        et_account = (EditText) this.findViewById(R.id.et_account);
        iv_clear = (ImageView) this.findViewById(R.id.iv_clear);
        findViewById(R.id.tv_req).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        addMenu(getResources().getString(R.string.more_deviceMember_inviteUsers_contacts), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowManager.showContact(ClusterAddUserActivity.this, users, cluster_id);
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });

        //监听事件
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text to "" through the clear icon or clearInput also runs this
                // watcher, so the icon hides itself after either of them.
                if (et_account.getText().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True only for a non-empty account that InputValidator accepts as a phone number or an email.
     * For example, an empty field or "abc" returns false.
     */
    private boolean check() {
        String account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return InputValidator.isPhoneNumber(account) || InputValidator.isEmail(account);
    }

    private void reqConfirm() {
        if (!check()) {
            ToastUtil.show(getResources().getString(R.string.all_accountAlert));
            return;
        }
        // Email is tested first, so input the validator accepts as an email is treated as email
        // even if it would also pass the phone check. Anything else that passed check is treated
        // as a phone number.
        boolean isPhone = true;
        final String account = et_account.getText().toString();
        String userAble = "";
        if (InputValidator.isEmail(account)) {
            isPhone = false;
            userAble = String.format(getResources().getString(R.string.more_deviceMember_inviteUsers_alert_message_email), account);
        } else {
            userAble = String.format(getResources().getString(R.string.more_deviceMember_inviteUsers_alert_message_phone), account);
        }
        // The dialog is built on whatever ChainedApp reports as the current activity, while its
        // strings come from this activity's resources.
        CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), getResources().getString(R.string.more_deviceMember_inviteUsers_alert_title));
        dialog.setContent(userAble);
        dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
        // This copy is final so the anonymous listener can capture it, and account is final for
        // the same reason.
        final boolean finalIsPhone = isPhone;
        dialog.addButton(getResources().getString(R.string.more_mailList_invitation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReq(account, finalIsPhone);
            }
        });
        dialog.show4();
    }

    /**
     * The same account string goes in as both of addSingleUser's first two arguments. The callback
     * dismisses the loading dialog before branching. On success it picks the phone or email
     * message from isPhone and empties the input. On failure it appends the server exception
     * message after a full-width colon.
     */
    private void sendReq(final String account, final boolean isPhone) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getClusterMgr().addSingleUser(account, account, cluster_id, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    new CommonAlertDialog(ClusterAddUserActivity.this, isPhone ? getResources().getString(R.string.more_deviceMember_inviteUsers_success_phone) : getResources().getString(R.string.more_deviceMember_inviteUsers_success_email)).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
                    clearInput();
                } else {
                    new CommonAlertDialog(ClusterAddUserActivity.this, getResources().getString(R.string.all_operationFailed) + "：" + http.getException().getMsg()).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
                }

            }
        });
    }

    private void clearInput() {
        et_account.setText("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_account.setText("");
                break;
            case R.id.tv_req:
                reqConfirm();
                break;
        }
    }

    /**
     * Static, so one list is shared by every instance. It holds whatever was last passed to
     * setUserList, and the menu hands over its value at tap time.
     */
    private static List<UserList.User> users;

    public static void setUserList(List<UserList.User> users) {
        ClusterAddUserActivity.users = users;
    }
}
