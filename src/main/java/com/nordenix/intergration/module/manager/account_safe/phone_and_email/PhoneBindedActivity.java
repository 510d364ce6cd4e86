/*
 * Shows the phone number currently bound to the account and offers buttons to change or remove it.
 * The zone passed in the intent is handed on to the change screen. The screen subscribes to
 * mgr_userInfo_change, which the new-binding screens send after updating the cached user info, and
 * rereads that cache to refresh the number.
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

public class PhoneBindedActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {
    private Button bt_change;
    private TextView tv_phone;
    private TextView tv_remove;
    /**
     * The zone from the intent, kept only to pass to showChangePhone.
     */
    private String zone_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_binded_phone);
        zone_name = getIntent().getStringExtra("zone");
        initView();

        initToolBar(getResources().getString(R.string.setting_bindind_title_phone));
        // Fills the label once at start from the cached user info; later refreshes come through
        // onMessage.
        refreshView(ModuleMgr.getUserMgr().getUserInfo());
    }

    private void initView() {
        bt_change = (Button) findViewById(R.id.bt_change);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_remove = (TextView) findViewById(R.id.tv_remove);
        bt_change.setOnClickListener(this);
        tv_remove.setOnClickListener(this);
        // Listening here lets the number refresh when a later screen broadcasts the change after
        // setPhone.
        addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change:
                UIShowManager.showChangePhone(this, zone_name);
                break;
            case R.id.tv_remove:
                UIShowManager.showRemoveBindPhone(this);
                break;
        }

    }

    @Override
    public void onMessage(String identify, Msg data) {
        // Messages with any other identifier are ignored.
        if (ManagerEvent.mgr_userInfo_change.toString().equals(identify)) {
            refreshView(ModuleMgr.getUserMgr().getUserInfo());
        }
    }

    public void refreshView(UserInfo userInfo) {
        String tip = getResources().getString(R.string.setting_bindind_tip_phone);
        // The number is appended right after the tip with no separator; a null phone would show as
        // the text "null".
        tv_phone.setText(tip + userInfo.getPhone());
    }
}
