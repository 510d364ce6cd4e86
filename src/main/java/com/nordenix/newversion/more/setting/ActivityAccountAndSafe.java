/*
 * Builds the account-and-security settings screen as a list of clickable rows, rebuilt from
 * scratch on every resume. In token login mode the list holds only a device-management row.
 * Otherwise it holds a password row followed by a device-management row. A software-lock row
 * showing the current lock state always comes last. Each row's click opens another screen through
 * UIShowMore or UIShowManager, and the finished list is handed to one BoxSettingListView.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen whose content is set once in onCreate while its rows are filled in on each
 * onResume.
 */
public class ActivityAccountAndSafe extends BaseActivity {

    /**
     * Looked up again on every resume by initView and then filled by initData, so it is non-null
     * only after initView has run.
     */
    private BoxSettingListView boxSettingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_account_and_safe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate re-reads login mode, user info and lock state,
        // so returning from the lock or password screen shows current values.
        initBoxSetting();
    }

    /**
     * Order matters: initView must run before initData, because initData calls setList on the view
     * that initView looks up.
     */
    private void initBoxSetting(){
        initToolBar(getResources().getString(R.string.setting_label_accountSecurity));
        initView();
        initData();
    }

    private void initView() {
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v3_box_setting_list_view);
    }

    private void initData() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();

        // Read once per rebuild and declared final so the password row's click listener can read
        // phone, email and zone when the row is tapped.
        final UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        //盒子设置密码、忘该密码
        if (ModuleMgr.getLoginMgr().isTokenLoginMode()) {
            //盒子的时候不显示密码
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.setting_accountSecurity_loginDevice))
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setBottomLine(true)
                    .setTopLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showDeviceManageActivity(ActivityAccountAndSafe.this);
                        }
                    })
                    .createItemData());
        } else {
            // Outside token mode the password row comes first, so it takes the top padding and top
            // line; the device row below omits both.
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.setting_accountSecurity_setPassword))
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setBottomLine(true)
                    .setTopLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String number = "";
                            if (TextUtils.isEmpty(userInfo.getPhone())) {
                                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                                    number = userInfo.getEmail();
                                }
                            } else {
                                number = userInfo.getPhone();
                            }
                            // Phone, email and zone name are passed as stored, even when phone or
                            // email is empty.
                            UIShowManager.showFindPwdActivity(ActivityAccountAndSafe.this, userInfo.getPhone(), userInfo.getEmail(),userInfo.getZone_name());
                        }
                    })
                    .createItemData());
            // Same target as the token-mode device row, but without top line or top padding
            // because it sits directly under the password row.
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(getResources().getString(R.string.setting_accountSecurity_loginDevice))
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showDeviceManageActivity(ActivityAccountAndSafe.this);
                        }
                    })
                    .createItemData());
        }
        //软件锁
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.setting_accountSecurity_softwareLock))
                .setInfo(AccountManager2.isAppLockOn() ? getResources().getString(R.string.setting_accountSecurity_softwareLock_open) : getResources().getString(R.string.all_close))
                .setBottomLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's info text is open or close according to
                        // AccountManager2.isAppLockOn() at build time, and it refreshes when
                        // onResume rebuilds the list.
                        UIShowManager.showConfirmLockActivity(ActivityAccountAndSafe.this);
                    }
                })
                .createItemData());

        // Hands over a newly built list on each call, replacing the rows from the previous resume.
        boxSettingListView.setList(list);
    }
}
