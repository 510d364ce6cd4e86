/*
 * Builds the account settings screen as a list of rows for BoxSettingListView, each made with
 * ItemDataBuilder and holding display text plus click or switch handlers. initData rebuilds the
 * whole list from the current user, cluster and config state and hands it to the view. It runs on
 * create, on every user-info-change message, once the cache size has been read in the background,
 * and after the cache is cleared. cacheSize is written off the UI thread and read when rows are
 * built; -1 means the size is not known yet. Row actions open other screens, change config, or run
 * slow work off the UI thread and report back on the main thread.
 */
package com.nordenix.intergration.module.drawer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import rx.Observer;
import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.AccessModeUtil;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.intergration.api.ManagerEvent;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as a message observer so that user info changes made on other screens rebuild
 * these rows.
 */
public class ActivityDrawerUserSetting extends BaseActivity implements MsgMgr.IObserver {
    private BoxSettingListView boxSettingListView;
    /**
     * -1 marks "not measured yet"; reqCacheSize replaces it with the measured size, and clearing
     * the cache sets it to 0.
     */
    private long cacheSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_drawer_user_setting);
        initToolBar("");
        // initView must run before initData, because initData ends by calling setList on the view
        // that initView looks up. The first build shows no cache size; reqCacheSize later triggers
        // a second build once the size is known.
        initView();
        initData();
        addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), this);
        reqCacheSize();
    }

    private void initView() {
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v2_user_setting_list_view);
    }

    /**
     * Each call builds a fresh list, so calling it again is how a changed value reaches the
     * screen. userInfo is captured once per build, so listeners that use it see the state as of
     * that build.
     */
    private void initData() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        final UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        // The info column shows the cluster count as text, e.g. 3 clusters gives "3".
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("")
                .setInfo(ModuleMgr.getClusterMgr().getClusters().size() + "")
                .setTopLine(true)
                .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showClusterListActivity(ActivityDrawerUserSetting.this);
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("").setInfo(TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone()) // 手机
                .setTopLine(true).setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current user info through phoneIsEmpty rather than the
                        // captured userInfo, so the choice follows the latest phone state. The
                        // zone name from the build-time snapshot is passed to the bound-phone
                        // screen.
                        if (!phoneIsEmpty()) {//已绑定
                            UIShowManager.showBindedPhone(ActivityDrawerUserSetting.this, userInfo.getZone_name());
                        } else {//未绑定
                            UIShowManager.showBindPhone(ActivityDrawerUserSetting.this);
                        }
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("").setInfo(TextUtils.isEmpty(userInfo.getEmail()) ? "" : userInfo.getEmail()) // 邮箱
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with phone, a non-empty email opens the bound-email screen and an
                        // empty one opens the bind-email screen.
                        if (!emailIsEmpty()) {//已绑定
                            UIShowManager.showBindedEmail(ActivityDrawerUserSetting.this);
                        } else {//未绑定
                            UIShowManager.showBindEmail(ActivityDrawerUserSetting.this);
                        }
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("").setInfo(TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname()) //昵称
                .setBottomLine(true)
                .setIconResId(R.mipmap.v2_ic_setting_edit_42px)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showInputDialog(ActivityDrawerUserSetting.this, "", "", new DialogHelper.InputCallback() {
                            @Override
                            public void onInput(String content) {
                                // Empty input stops with a toast and changeUserName is not called.
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtil.show("名称不能为空");
                                } else {
                                    changeUserName(content);
                                }
                            }
                        });
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("")
                .setTopLine(true)
                .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chooses the phone if it is non-empty, else the email if non-empty, else
                        // null. For example, an empty phone and an email "a@b" give "a@b".
                        String goToFindPwdKey = TextUtils.isEmpty(userInfo.getPhone()) ? TextUtils.isEmpty(userInfo.getEmail()) ? null : userInfo.getEmail() : userInfo.getPhone();
                        // The screen receives phone, email and zone name separately, taken from
                        // the build-time snapshot.
                        UIShowManager.showFindPwdActivity(ActivityDrawerUserSetting.this, userInfo.getPhone(), userInfo.getEmail(), userInfo.getZone_name());
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("")
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowManager.showMyLoginManage(ActivityDrawerUserSetting.this);
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("")
                .setInfo("")
                .setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowManager.showConfirmLockActivity(ActivityDrawerUserSetting.this);
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("")
                .setInfo(AccessModeUtil.getAccessModeName(this))
                .setBottomLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The info text comes from AccessModeUtil when the list is built, so it
                        // shows the mode at the last rebuild.
                        ModuleMgr.getLoginMgr().switchAccessMode(false);
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("显示“推荐有奖”")
                .setBottomLine(true)
                .setSwitchButtonChangeListener(new BoxSettingListView.SwitchButtonChangeListener() {
                    @Override
                    public void onChange(boolean checked) {
                        // Each toggle is written to config at once. The starting state is read
                        // from the same setting, so a rebuild keeps the switch in step.
                        ModuleMgr.getConfigMgr().setShowRecommend(checked);
                    }
                })
                .setSwitchOn(ModuleMgr.getConfigMgr().isShowRecommend())
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle("" + ((cacheSize == -1) ? "" : ("" + Formater.formatBytes(cacheSize) + "")))//清除缓存
                .setTopLine(true)
                .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CommonAlertDialog dialog = new CommonAlertDialog(ActivityDrawerUserSetting.this);
                        // The prompt shows the size current when tapped, which is -1 if the
                        // background read has not finished.
                        dialog.setContent("" + Formater.formatBytes(cacheSize));
                        dialog.addButtonNoListener("");
                        dialog.addButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is shown in the app context before the work
                                // starts, so it covers the whole clear.
                                LoadingDialog.showLoadingInAppContext();
                                ThreadPool.create(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing runs on a pool thread so the UI thread is not
                                        // blocked by file work.
                                        CoreRegistry.getCurrent().getLogManager().clearCache();
                                        ActivityDrawerUserSetting.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The cache is assumed empty after clearing, so 0 is
                                                // set directly instead of measuring again. The
                                                // rebuild then shows the new size before the loading
                                                // dialog is dismissed.
                                                cacheSize = 0;
                                                initData();
                                                LoadingDialog.dismiss();
                                                ToastUtil.show("");
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        dialog.show4();
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle("发送错误日志")
                .setTopLine(true)
                .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgressDialog dialog = new ProgressDialog(ActivityDrawerUserSetting.this);
                        dialog.setMessage("正在压缩日志文件...");
                        // Outside touches cannot close the dialog; only the observer callbacks
                        // below dismiss it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // Export runs on the io scheduler and results are delivered on the main
                        // thread, where dismissing the dialog is allowed. No value is emitted;
                        // completion alone ends the work.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                CoreRegistry.getCurrent().getLogManager().exportErrorLogs();
                                emitter.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io())

                                .observeOn(AndroidSchedulers.mainThread())

                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onNext(Boolean result) {

                                    }

                                    @Override
                                    public void onCompleted() {
                                        // The dialog is closed on both completion and error, so it
                                        // does not stay open after a failed export.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                })
                .createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle("").setTitleColorResId(R.color.red)//退出
                .setInfo(ModuleMgr.getClusterMgr().getClusters().size() + "")
                .setTopLine(true)
                .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomPadding(UIUtil.dp2px(100.0F))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is attached to whatever activity ChainedApp reports as
                        // current, not directly to this one.
                        final CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), "确定退出吗？");
                        dialog.addButtonNoListener("");
                        dialog.addButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reached only through the confirm button. The first button has no
                                // listener and only closes the dialog.
                                ModuleMgr.getLoginMgr().returnToWelcome();
                            }
                        });
                        dialog.show4();
                    }
                })
                .createItemData());
        // Replaces the whole list in the view each time, which is how every rebuild takes effect.
        boxSettingListView.setList(list);
    }

    private void changeUserName(String name) {

    }

    /**
     * Reads the user manager on each call instead of using a captured value, so it reflects
     * changes made after the list was built.
     */
    private boolean phoneIsEmpty() {
        return TextUtils.isEmpty(ModuleMgr.getUserMgr().getUserInfo().getPhone()) ? true : false;
    }

    private boolean emailIsEmpty() {
        return TextUtils.isEmpty(ModuleMgr.getUserMgr().getUserInfo().getEmail()) ? true : false;
    }


    @Override
    public void onMessage(String message, Msg msg) {
        // Only the user-info-change message is handled; any other message is ignored.
        if (ManagerEvent.mgr_userInfo_change.toString().equals(message)) {
            initData();
        }
    }

    /**
     * Measures the cache on a pool thread and then rebuilds on the UI thread so the cache row
     * picks up the new value. If it finishes after a clear, the measured value replaces the 0.
     */
    private void reqCacheSize() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                cacheSize = CoreRegistry.getCurrent().getLogManager().getCacheSize();
                ActivityDrawerUserSetting.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });
    }
}
