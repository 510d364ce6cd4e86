/*
 * Shows the email currently bound to the account and links to screens for changing or removing it.
 * It subscribes to mgr_userInfo_change, so when another screen broadcasts that event, as
 * EnterVertification does after a successful bind, the text is rebuilt from the user manager's
 * current UserInfo.
 */
package com.nordenix.intergration.module.manager.account_safe.phone_and_email;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class EmailBindedActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    private TextView tv_text;
    private TextView tv_remove;
    private Button bt_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_binded_email);
        initView();
        initToolBar(getResources().getString(R.string.setting_bindind_title_email));
        // Initial fill runs after initView, so tv_text exists and the listener is already
        // registered before the first read.
        refreshView(ModuleMgr.getUserMgr().getUserInfo());
    }

    private void initView() {
        bt_change = (Button) findViewById(R.id.bt_change);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_remove = (TextView) findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change:
                UIShowManager.showChangeEmail(this);
                break;
            case R.id.tv_remove:
                UIShowManager.showRemoveBindEmail(this);
                break;
        }
    }

    @Override
    public void onMessage(String s, Msg msg) {
        // Only the subscribed event name triggers a refresh; any other name passed to onMessage is
        // ignored.
        if (ManagerEvent.mgr_userInfo_change.toString().equals(s)) {
            refreshView(ModuleMgr.getUserMgr().getUserInfo());
        }
    }

    public void refreshView(UserInfo userInfo) {
        // Plain concatenation: the tip text is followed directly by the address with nothing
        // inserted between them.
        tv_text.setText(getResources().getString(R.string.setting_bindind_tip_email) + userInfo.getEmail());
    }
}
