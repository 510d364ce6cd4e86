/*
 * Activation guide screen. Its two clickable views open the storage activation flow or the invite
 * list. The toolbar close icon asks for confirmation and then logs out, and a double back press
 * ends the process. It also listens for the current-cluster-change message and, once a cluster is
 * set, opens the main screen and finishes itself.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;

/**
 * 实现激活引导流程
 */

public class GuideActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_activate_instruction);
        initView();
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
    }

    private void initView() {
        initToolBar("激活引导", R.mipmap.ic_close_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a successful logout response moves to the welcome screen and closes this
                // one, so after a failed logout the user stays here.
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                commonAlertDialog.setTitle("将退出登录");
                commonAlertDialog.addButtonNoListener("取消").addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleMgr.getLoginMgr().logout(new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp response) {
                                if (response.isOk()) {
                                    UIShowManager.showWelcome(GuideActivity.this);
                                    finish();
                                }
                            }
                        });
                    }
                }).show4();
            }
        });
        findViewById(R.id.v2_guide_click_button).setOnClickListener(this);
        findViewById(R.id.v2_guide_click_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_guide_click_button:
                UIShowManager.showActivateStorageBoot(this);
                break;
            case R.id.v2_guide_click_text:
                UIShowManager.showActivityInviteList(this);
                break;
        }
    }

    private boolean mDoubleClickExit = true; //是否开启双击退出程序
    /**
     * Because this starts at zero, the first back press is always more than 2000 ms later and only
     * arms the exit.
     */
    private long firstExitTime = 0; //第一次点击退出按钮的时间标记

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                long time = System.currentTimeMillis();
                // Example: a press at 10000 ms stores 10000 and shows the quit hint. A second
                // press at 11500 is 1500 ms later, under 2000, so the app exits. A press at 12500
                // instead is 2500 ms later and restarts the window from 12500.
                if (mDoubleClickExit && (time - firstExitTime < (long) 2000)) {
                    // Zero-duration transitions are set first so no animation plays during
                    // shutdown; back and finishBefore then run ahead of ending the process.
                    setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                    back();
                    finishBefore();
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                        // If System.exit throws, the process is killed directly, and only if that
                        // also throws is the error shown in a toast.
                        try {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Exception e1) {
                            ToastUtil.show(e1.toString());
                        }

                    }
                } else {
                    firstExitTime = time;
                    ToastUtil.show(getResources().getString(R.string.app_quit));
                    mDoubleClickExit = true;
                }
                // Only a non-repeated back release is consumed; other keys and auto-repeats return
                // false.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessage(String subject, Msg msg) {
        if (subject.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            // The message alone is not enough: the screen leaves only when a current cluster is
            // actually set.
            if (AppConfig.currentCluster != null) {
                UIShowManager.showMainAndClear(this);
                finish();
            }

        }
    }
}
