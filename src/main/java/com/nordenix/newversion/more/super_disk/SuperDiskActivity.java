/*
 * Shows the state of the super disk for the current cluster and offers the actions that each state
 * allows. Two nested CustomFrameLayouts hold the screen: the outer one switches between content,
 * empty and loading, and the inner one shows one of four state panels chosen from the state number
 * in the fetched SuperDiskInfoBean. refreshBasicValue fetches the info and refreshShowStatus maps
 * it onto those layouts; this pair runs on start, after a pay-complete message and after a cluster
 * disk change message. The reconnect action waits through a 60-second countdown before reading the
 * state again, and the stop action closes the disk and finishes the screen.
 */
package com.nordenix.newversion.more.super_disk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.env.EnvConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.super_disk.widget.SuperDiskNoDisk;
import com.nordenix.newversion.more.super_disk.widget.SuperDiskNormal;
import com.nordenix.newversion.more.super_disk.widget.SuperDiskUnQualified;
import com.nordenix.newversion.more.super_disk.widget.SuperDiskUnStandard;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

public class SuperDiskActivity extends BaseActivity {

    /**
     * Evaluated once when the class loads, from the wallet base url in EnvConfig.
     */
    private static final String CHECK_URL_PRE = EnvConfig.walletUrl + "app/DiskOnline";

    //客户端自行拼接该链接
    private final String URL_MAIN = ""+
            "?appid=manager.nordenix&appuid=" + AppConfig.uid +
            "&devid=" + AppConfig.devId +
            "" + "&sid=" + AppConfig.sid +
            "&cluster_id=" + AppConfig.clusterId;

    /**
     * Holds the last info read from the server; a failed fetch leaves the previous value in place,
     * and every state view reads from this field.
     */
    private SuperDiskInfoBean superDiskInfoBean;    //页面数据

    //内容、空页面与加载中页面
    private CustomFrameLayout customFrameLayoutMain;
    //超级盘各状态的页面
    private CustomFrameLayout customFrameLayoutContent;
    //重连倒计时
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_super_disk);
        initSuperDisk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running reconnect countdown from reaching onFinish, with its
        // request and dialogs, after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initSuperDisk() {

        initBasicView();        //初始化控件
        initBasicValue();       //注册消息监听
        initClickView();        //初始化一些点击事件
        initContentView();      //设置对话框点击事件

        // Runs last, after both layouts are registered, because refreshShowStatus calls
        // showForeground on them.
        refreshBasicValue(true);    //初始化数据
    }

    private void initBasicView() {
        initToolBar("");

        //规则
        addMenu("", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogHelper.startCommonWeb((Context) SuperDiskActivity.this, "", ModuleMgr.getConfigMgr().storageConfig.getSuper_disk_rule_url());
                return true;
            }
        });

        customFrameLayoutMain = (CustomFrameLayout) findViewById(R.id.v3_super_disk_custom_main);
        // The outer layout chooses between the content, the empty page and the loading page.
        customFrameLayoutMain.setList(
                new int[] {
                        R.id.v3_super_disk_content,
                        R.id.v3_super_disk_empty,
                        R.id.v3_super_disk_loading
                }
        );

        customFrameLayoutContent = (CustomFrameLayout) findViewById(R.id.v3_super_disk_custom_content);
        // The inner layout sits inside the content view and holds one panel per state; the normal
        // and low-speed states share the normal panel.
        customFrameLayoutContent.setList(
                new int[] {
                        R.id.v3_super_disk_normal,
                        R.id.v3_super_disk_no_disk,
                        R.id.v3_super_disk_un_quality,
                        R.id.v3_super_disk_un_standard
                }
        );
    }

    private void initBasicValue() {
        // After a payment completes, the info is re-read quietly, without showing the loading
        // view.
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                refreshBasicValue(false);
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // A disk change first refreshes the cluster list and then re-reads the disk info,
                // whatever the cluster reply was, since the callback does not look at it.
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        refreshBasicValue(false);
                    }
                });
            }
        });
    }

    private void initClickView() {
        findViewById(R.id.v3_super_disk_check_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URL_MAIN is built when the activity instance is created, so it carries the uid,
                // device, session and cluster values that AppConfig held at that moment.
                DialogHelper.startCommonWeb((Context) SuperDiskActivity.this, "", CHECK_URL_PRE+URL_MAIN);
            }
        });

        //提现计划
        findViewById(R.id.v3_super_disk_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showCashBackActivity(SuperDiskActivity.this);
            }
        });
    }

    private void initContentView() {
        SuperDiskNoDisk superDiskNoDisk = (SuperDiskNoDisk) findViewById(R.id.v3_super_disk_no_disk);
        superDiskNoDisk.setDialogClickListener(new SuperDiskNoDisk.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
                // The no-disk panel reports 0 for reconnect, 1 for change and 2 for stop; any
                // other id does nothing.
                switch (id) {
                    case 0:
                        showRelineDialog();
                        break;
                    case 1:
                        showChangeDialog();
                        break;
                    case 2:
                        showStopDialog();
                        break;
                }
            }
        });

        SuperDiskUnQualified superDiskUnQualified = (SuperDiskUnQualified) findViewById(R.id.v3_super_disk_un_quality);
        superDiskUnQualified.setOnDialogClickListener(new SuperDiskUnQualified.OnDialogClickListener() {
            @Override
            public void onClickListener(int id) {
                // The unqualified panel has no reconnect action, so here 0 means change and 1
                // means stop.
                switch (id) {
                    case 0:
                        showChangeDialog();
                        break;
                    case 1:
                        showStopDialog();
                        break;
                }
            }
        });
    }

    /**
     * 重连
     */
    private void showRelineDialog() {
        final ProgressDialog dialog = new ProgressDialog(this);
        // A touch outside the dialog does not close it, so the countdown message stays visible
        // while the timer runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("");
        dialog.show();

        // No callback is passed, so the screen waits on the timer rather than on this request's
        // reply. The first storage id of the current cluster is used, so that list must not be
        // empty here.
        ModuleMgr.getClusterMgr().restartStorage(AppConfig.clusterId, AppConfig.currentCluster.getStorage_ids().get(0), null);

        // Runs sixty seconds with a tick every second. Each tick rewrites the message with the
        // whole seconds left; for example, 42500 ms left shows 42 through integer division.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage("" + millisUntilFinished / 1000+ "");
            }

            @Override
            public void onFinish() {
                dialog.dismiss();

                // After the wait the info is fetched again; a successful reply updates the bean
                // and the panels before an alert is chosen.
                ModuleMgr.getClusterMgr().getSuperDiskInfo(AppConfig.clusterId, new IRequestHttpCallBack() {

                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            superDiskInfoBean = (SuperDiskInfoBean) responseHttp.getBaseBean();
                            refreshShowStatus();
                        }

                        // 2 为无盘状态
                        if (superDiskInfoBean == null || superDiskInfoBean.getStatus() == null || superDiskInfoBean.getStatus().getState() == 2) {
                            // The choice reads the bean as it stands, so a failed fetch falls back
                            // on the info from before the reconnect. No info, no status, or state
                            // 2 (no disk) gets an alert with a single button that has no action.
                            new CommonAlertDialog(SuperDiskActivity.this, "")
                                    .addButtonNoListener("")
                                    .show4();
                        } else {
                            // Otherwise the button broadcasts a cluster disk change, which the
                            // listener from initBasicValue turns into a cluster list fetch
                            // followed by a quiet refresh.
                            new CommonAlertDialog(SuperDiskActivity.this, "")
                                    .addButton("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());
                                        }
                                    })
                                    .show4();

                        }
                    }
                });
            }
        };

        // The field keeps this timer so that onDestroy can cancel it.
        countDownTimer.start();
    }

    /**
     * 更换超级盘
     */
    private void showChangeDialog() {
        // Changing the disk happens on its own screen rather than in a dialog.
        UIShowMore.showChangeSuperDiskActivity(this);
    }

    /**
     * 停止使用
     */
    private void showStopDialog() {
        new CommonAlertDialog(SuperDiskActivity.this, "\u786e\u5b9a\u4e0d\u518d\u4f7f\u7528\u8be5\u529f\u80fd\u5417\uff1f")
                .addButtonNoListener("")
                .addButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A loading dialog tied to the app context covers the close request, and
                        // the callback dismisses it whatever the result.
                        LoadingDialog.showLoadingInAppContext();
                        ModuleMgr.getClusterMgr().closeSuperDisk(AppConfig.clusterId, new IRequestHttpCallBack() {
                            @Override
                            public void callBack(ResponseHttp responseHttp) {
                                LoadingDialog.dismiss();
                                // On success the screen finishes; on failure the result is logged,
                                // a toast is shown and the screen stays open.
                                if (responseHttp.isOk()) {
                                    finish();
                                } else {
                                    Logger2.error(""+responseHttp.getResult());
                                    ToastUtil.show("");
                                }
                            }
                        });
                    }
                })
                .show4();
    }

    /**
     * 初始化数据
     */
    private void refreshBasicValue(final boolean showProgress) {
        // showProgress marks the first, visible load. Only then is the loading view shown, and
        // only then does a failure show a toast with the result and the empty page. Quiet
        // refreshes triggered by messages leave the current view in place when the request fails.
        if (showProgress) {
            showLoading();
        }
        ModuleMgr.getClusterMgr().getSuperDiskInfo(AppConfig.clusterId, new IRequestHttpCallBack() {

            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    superDiskInfoBean = (SuperDiskInfoBean) responseHttp.getBaseBean();
                    refreshShowStatus();
                } else {
                    if (showProgress) {
                        ToastUtil.show(""+responseHttp.getResult());
                        showEmpty();
                    }
                }
            }
        });
    }

    private void refreshShowStatus() {
        // A missing bean or a missing status shows the empty page instead of content.
        if (superDiskInfoBean == null || superDiskInfoBean.getStatus() == null) {
            showEmpty();
        } else {
            // Content is shown before the state is read; an unknown state number, say 6, falls to
            // the default branch and switches the outer layout back to empty.
            showContent();
            switch (superDiskInfoBean.getStatus().getState()) {
                case 1:        //正常状态
                    showNormal();
                    break;
                case 2:       //无盘
                    showNoDisk();
                    break;
                case 3:      //低速模式
                    showLowStatus();
                    break;
                case 4:    //未认证
                    showUnStandard();
                    break;
                case 5:     //不合格
                    showDiskUnQualified();
                    break;
                default:
                    showEmpty();
                    break;
            }
        }
    }

    /**
     * 不合格的磁盘
     */
    private void showDiskUnQualified() {
        SuperDiskUnQualified superDiskUnQualified = (SuperDiskUnQualified) findViewById(R.id.v3_super_disk_un_quality);
        // Each panel is given the current bean before it is brought forward, so it shows the info
        // just fetched.
        superDiskUnQualified.setLayoutValue(superDiskInfoBean);
        customFrameLayoutContent.showForeground(R.id.v3_super_disk_un_quality);
    }

    /**
     * 未验证的磁盘
     */
    private void showUnStandard() {
        SuperDiskUnStandard superDiskUnStandard = (SuperDiskUnStandard) findViewById(R.id.v3_super_disk_un_standard);
        superDiskUnStandard.setLayoutValue(superDiskInfoBean);
        customFrameLayoutContent.showForeground(R.id.v3_super_disk_un_standard);
    }

    /**
     * 状态降级后
     */
    private void showLowStatus() {
        SuperDiskNormal superDiskNormal = (SuperDiskNormal) findViewById(R.id.v3_super_disk_normal);
        // The low-speed state reuses the normal panel with the flag set to true; showNormal passes
        // false.
        superDiskNormal.setLayoutValue(superDiskInfoBean, true);
        customFrameLayoutContent.showForeground(R.id.v3_super_disk_normal);
    }

    /**
     * 正常状态
     */
    private void showNormal() {
        SuperDiskNormal superDiskNormal = (SuperDiskNormal) findViewById(R.id.v3_super_disk_normal);
        superDiskNormal.setLayoutValue(superDiskInfoBean, false);
        customFrameLayoutContent.showForeground(R.id.v3_super_disk_normal);
    }

    /**
     * 无盘状态
     */
    private void showNoDisk() {
        // The no-disk panel takes no data from the bean; its buttons drive the actions set up in
        // initContentView.
        customFrameLayoutContent.showForeground(R.id.v3_super_disk_no_disk);
    }

    /**
     * 正常显示
     */
    private void showContent() {
        customFrameLayoutMain.showForeground(R.id.v3_super_disk_content);
    }

    /**
     * 空页面
     */
    private void showEmpty() {
        customFrameLayoutMain.showForeground(R.id.v3_super_disk_empty);
    }

    /**
     * 加载中页面
     */
    private void showLoading() {
        customFrameLayoutMain.showForeground(R.id.v3_super_disk_loading);
    }
}
