/*
 * A screen for a cluster's Samba sharing. A switch turns the service on or off on the server, and
 * while it is on, a list shows the name, IP, account and password. It reads the "ClusterId" and
 * "IsShow" extras, and the switch and list visibility follow isShow. Info is reloaded in every
 * onResume, so a password changed in ActivitySambaPassSetting shows up on return. Each server call
 * opens the app-wide loading dialog and closes it in the callback, whatever the result.
 */
package com.nordenix.intergration.module.drawer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.SambaInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ActivityProtocolSamba extends BaseActivity {
    private String clusterId;
    private SwitchButton switchButton;
    /**
     * The last known on/off state: seeded from the intent, then replaced by the server's isOpen()
     * after each successful toggle. loadSambaInfo does not change it.
     */
    private boolean isShow;
    /**
     * Null until a request succeeds; refreshInfoList shows empty strings for every field while it
     * is null.
     */
    private SambaInfo sambaInfo;
    private BoxSettingListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_protocol_samba);
        isShow = getIntent().getBooleanExtra("IsShow", false);
        clusterId = getIntent().getStringExtra("ClusterId");
        initProtocolSamba();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen.
        loadSambaInfo();
    }

    private void initProtocolSamba() {
        listView = (BoxSettingListView) findViewById(R.id.v2_samba_info_list);
        listView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        initToolBar(getResources().getString(R.string.device_samba_protocol));
        initClickView();
    }

    private void loadSambaInfo() {
        LoadingDialog.showLoadingInAppContext();
        ModuleMgr.getClusterMgr().getSambaInfo(clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    sambaInfo = (SambaInfo) response.getBaseBean();
                    refreshInfoList();
                } else {
                    // On failure a toast is shown, and the list keeps whatever rows it already
                    // had.
                    ToastUtil.show(getResources().getString(R.string.v2_file_content_empty));
                }
                LoadingDialog.dismiss();
            }
        });
    }

    private void refreshInfoList() {
        // Rows are rebuilt from scratch and the whole list is replaced, so each refresh fully
        // reflects the current sambaInfo.
        List<BoxSettingListView.ItemData> listData = new ArrayList<>();
        // Name and IP form the first group: a top line with 20dp padding on the first row and a
        // bottom line on each row.
        listData.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.device_name))
                .setInfo(sambaInfo != null ? sambaInfo.getName() : "")
                .setTopLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setInfoColorResId(R.color.color_bfbfbf)
                .createItemData());

        listData.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("IP")
                .setInfo(sambaInfo != null ? sambaInfo.getIp() : "")
                .setBottomLine(true)
                .setInfoColorResId(R.color.color_bfbfbf)
                .createItemData());

        // Account and password form a second group with the same 20dp top spacing as the first.
        listData.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_samba_tableView_receiveAccount_title))
                .setInfo(sambaInfo != null ? sambaInfo.getAccount() : "")
                .setTopLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setInfoColorResId(R.color.color_bfbfbf)
                .createItemData());

        listData.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_samba_tableView_receivePassword_title))
                .setInfo(sambaInfo != null ? sambaInfo.getPassword() : "")
                .setBottomLine(true).setHasArrow(true)
                .setInfoColorResId(R.color.color_bfbfbf)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the current password and cluster to the password screen; the
                        // onResume reload then shows the saved value.
                        UIShowManager.showSambaSettingActivity(ActivityProtocolSamba.this, sambaInfo.getPassword(), clusterId);
                    }
                })
                .createItemData());
        listView.setList(listData);
    }

    private void initClickView() {
        switchButton = (SwitchButton) findViewById(R.id.v2_samba_switch_button);
        switchButton.setChecked(isShow);
        // Returning true consumes every touch, so the SwitchButton never flips itself. Its checked
        // state changes only through setChecked after the server confirms, and a finger lift
        // requests the toggle.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickEvent();
                }
                return true;
            }
        });
        // A tap on the surrounding row requests the same toggle as the switch.
        findViewById(R.id.v2_samba_switch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent();
            }
        });
    }

    private void clickEvent() {
        LoadingDialog.showLoadingInAppContext();
        // Asks for the opposite of isShow, but the new state is taken from the response. If the
        // request fails, the switch and list stay as they were.
        ModuleMgr.getClusterMgr().setSamba(clusterId, !isShow, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    sambaInfo = (SambaInfo) response.getBaseBean();
                    isShow = sambaInfo.isOpen();
                    switchButton.setChecked(isShow);
                    listView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    refreshInfoList();
                } else {
                    ToastUtil.show(getResources().getString(R.string.all_operationFailed));
                }
                LoadingDialog.dismiss();
            }
        });
    }
}
