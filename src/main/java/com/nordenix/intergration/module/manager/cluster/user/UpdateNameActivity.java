/*
 * Edits a cluster member's remark name. The member and cluster id come from the intent and prefill
 * the field. The toolbar's 保存 item calls update, which rejects an empty name and sends the change
 * through the cluster manager. On success it broadcasts mgr_cluster_userInfo_change with uid and
 * nickname, so AccessUserInfoActivity's onMessage can update its copy, and then it closes after
 * the success message.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.library.log.MyLog;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

@Deprecated
public class UpdateNameActivity extends BaseActivity {
    private EditText et_name;
    private String cluster_id;
    private UserList.User user;
    /**
     * Kept as a field so the request callback broadcasts exactly the text that was submitted.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_set_name);
        // initView must run before initData, because initData writes into et_name.
        initView();
        initData();
        initToolBar("设置备注名");
        addMenu("保存", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                update();
                return true;
            }
        });
    }

    private void initView() {
        et_name = (EditText) this.findViewById(R.id.et_name);
    }

    private void initData() {
        cluster_id = getIntent().getStringExtra("cluster_id");
        user = (UserList.User) getIntent().getSerializableExtra("user");
        et_name.setText(user.getNickname());
        // Places the cursor after the existing name, so typing continues at its end.
        et_name.setSelection(user.getNickname().length());
    }

    private void update() {
        nickname = et_name.getText().toString();
        // The loading indicator appears before validation, so the empty-name path must dismiss it
        // before showing the toast.
        LoadingDialog.showLoading(this);
        if (TextUtils.isEmpty(nickname)) {
            LoadingDialog.dismiss();
            ToastUtil.show("备注名不能为空");
            return;
        }
        MyLog.info(cluster_id);
        ModuleMgr.getClusterMgr().updateUserNickname(cluster_id, user.getUid(), nickname, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", user.getUid());
                    bundle.putString("nickname", nickname);
                    Msg msg = new Msg();
                    msg.setPayload(bundle);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                    // finish runs only from the success message's callback, so the screen stays
                    // open until that message has been shown.
                    LoadingDialog.showWithMessageThenCallback(UpdateNameActivity.this, "修改成功", new DelayUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }
                    });
                } else {
                    // On failure the screen stays open with the server's message, so the name can
                    // be edited and saved again.
                    LoadingDialog.showWithMessage(UpdateNameActivity.this, http.getException().getMsg());
                }
            }
        });
    }


}
