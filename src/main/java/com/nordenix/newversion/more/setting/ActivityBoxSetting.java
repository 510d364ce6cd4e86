/*
 * Builds a settings screen as a single list of rows covering account details, app version, help,
 * optional study and recommend entries, clear cache, send log file and logout. The row set depends
 * on the AppConfig edition flag and on config values. initData rebuilds the whole list from
 * scratch each time it runs: after setup, when the cache size request returns, after a cache
 * clear, and on any of three registered manager messages. The cacheSize field is shared between
 * the background size request and the clear-cache row. Sending a log runs as a chain: export on an
 * io scheduler, a mobile-data check, confirmation dialogs, then an upload whose task id is shared
 * with the progress dialog under a lock.
 */
package com.nordenix.newversion.more.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.bean.config.StudyConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.library.sdk.IProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.AppVersionUtil;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.format.Formater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements MsgMgr.IObserver so that onMessage receives the three manager events registered in
 * initBoxSetting, and each of them leads to a full list rebuild.
 */
public class ActivityBoxSetting extends BaseActivity implements MsgMgr.IObserver {


    /**
     * Assigned once in initView and used by every initData call through setList, so initView has
     * to run before the first initData.
     */
    private BoxSettingListView boxSettingListView;
    /**
     * -1 means the cache size has not been computed yet. reqCacheSize fills it in on the UI thread
     * once its worker returns, and a clear resets it to 0.
     */
    private long cacheSize = -1L;

    /**
     * The layout must be set before initBoxSetting, because initView looks the list view up in
     * this inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_box_setting);
        initBoxSetting();
    }

    /**
     * The order matters: the view is found before the list is built, the list is shown at once
     * without the cache size, and reqCacheSize then rebuilds it on the UI thread once the size is
     * read. Listeners are added last, so messages can only trigger rebuilds after the first list
     * exists.
     */
    private void initBoxSetting() {
        this.initBasicValue();
        this.initToolBar(this.getResources().getString(R.string.all_setting));
        this.initView();
        this.initData();
        this.reqCacheSize();
        this.addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), this);
        this.addMessageListener(ManagerEvent.mgr_cluster_list_change.toString(), this);
        this.addMessageListener(ManagerEvent.mgr_read_clipboard_change.toString(), this);
    }

    private void initBasicValue() {
        isSend = true;
    }

    private void initView() {
        boxSettingListView = (BoxSettingListView) this.findViewById(R.id.v3_box_setting_list_view);
    }

    /**
     * Each call creates a new row list and hands it to the view, replacing the previous rows. User
     * info is read once per call, so the info texts always reflect the state at the time of the
     * last rebuild.
     */
    private void initData() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        final UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        // This edition shows nickname, account setting and account security. The other branch
        // shows phone, email, nickname and then account security in a separate group.
        if (AppConfig.isLenovoEdition()) {
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_nickname))
                    .setInfo(TextUtils.isEmpty(userInfo.getNickname()) ? this.getResources().getString(R.string.not_set) : userInfo.getNickname())
                    .setBottomLine(true)
                    .setTopLine(true)
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setIconResId(R.mipmap.v2_ic_setting_edit_42px)
                    .setOnIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showChangeUserNameDialog(ActivityBoxSetting.this, 0);
                        }
                    })
                    .createItemData());
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.setting_label_account_setting))
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setTopLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setBottomLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.lenovo.lsf.lenovoid.b_2.a(ActivityBoxSetting.this, "com.nordenix.yh_storage");
                        }
                    })
                    .createItemData());
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.setting_label_accountSecurity))
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showAccountAndSafeActivity(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());
        } else {
            // The info text falls back to the unbound string when the phone is null or empty,
            // since TextUtils.isEmpty treats both the same.
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_phoneNumber_fullName))
                    .setInfo(TextUtils.isEmpty(userInfo.getPhone()) ? this.getResources().getString(R.string.device_unbound) : userInfo.getPhone())
                    .setTopLine(true)
                    .setBottomLine(true).setTopPadding(UIUtil.dp2px(20.0F))
                    .setHasArrow(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bound or unbound choice calls phoneIsEmpty, which re-reads user
                            // info at click time. The zone name, however, comes from the userInfo
                            // captured when this row was built.
                            if (!phoneIsEmpty()) {
                                UIShowManager.showBindedPhone(ActivityBoxSetting.this, userInfo.getZone_name());
                            } else {
                                UIShowManager.showBindPhone(ActivityBoxSetting.this);
                            }
                        }
                    }).createItemData());
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.setting_label_email))
                    .setInfo(TextUtils.isEmpty(userInfo.getEmail()) ? this.getResources().getString(R.string.device_unbound) : userInfo.getEmail())
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with the phone row, emailIsEmpty re-reads the user info when the
                            // row is clicked, so a binding made since the last rebuild is already
                            // taken into account.
                            if (!emailIsEmpty()) {
                                UIShowManager.showBindedEmail(ActivityBoxSetting.this);
                            } else {
                                UIShowManager.showBindEmail(ActivityBoxSetting.this);
                            }
                        }
                    })
                    .createItemData());
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_nickname))
                    .setInfo(TextUtils.isEmpty(userInfo.getNickname()) ? this.getResources().getString(R.string.not_set) : userInfo.getNickname())
                    .setBottomLine(true)
                    .setIconResId(R.mipmap.v2_ic_setting_edit_42px)
                    .setOnIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showChangeUserNameDialog(ActivityBoxSetting.this, 0);
                        }
                    })
                    .createItemData());
            // In this branch account security opens a new visual group, which is why it sets a top
            // line and 20dp top padding after the nickname row.
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.setting_label_accountSecurity))
                    .setTopPadding(UIUtil.dp2px(20.0F))
                    .setTopLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setBottomLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showAccountAndSafeActivity(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());
        }
        // This row appears in both editions. Its info is the version name, and a click asks the
        // login manager to check for an update with the argument false.
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(this.getResources().getString(R.string.all_app_ver))
                .setInfo(AppVersionUtil.getVersionName(this))
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleMgr.getLoginMgr().checkUpdate(false);
                    }
                })
                .createItemData());
        // Both editions add a help row, but they open different UIShowMore screens. Only this
        // edition adds the About row, which ends the group without bottom-line padding.
        if (AppConfig.isLenovoEdition()) {
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_onlineHelp))
                    .setBottomLine(true)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showSobotChat(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_about))
                    .setBottomLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showSettingBoxAboutActivity(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());
        } else {
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.all_onlineHelp))
                    .setBottomLine(true)
                    .setHasArrow(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showSettingHelpActivity(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());
        }
        // flag records whether the highlighted group has already started. Only its first row draws
        // a top line and gets 20dp top padding. For example, with experience1, experience2 and
        // recommend all shown, only experience1 gets the line and padding. With only recommend
        // shown, recommend gets both.
        boolean flag = false;
        // studyConfig may be null, and in that case both experience rows are skipped. Each
        // experience row needs a non-null bean whose getIsShow is true.
        if (ModuleMgr.getConfigMgr().studyConfig != null) {
            StudyConfig studyConfig = ModuleMgr.getConfigMgr().studyConfig;
            if (studyConfig.getExperience1() != null && studyConfig.getExperience1().getIsShow()) {
                // The bean is kept in a final local so the click listener can read its title and
                // getUserStudy value after initData has returned.
                final StudyConfig.ExperienceBean experience1 = ModuleMgr.getConfigMgr().studyConfig.getExperience1();
                list.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(experience1.getTitle())
                        .setTitleColorResId(R.color.color_007ee5)
                        .setBottomLine(true)
                        .setTopLine(true)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setTopPadding(UIUtil.dp2px(20.0F))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the bean's title and getUserStudy value straight to
                                // DialogHelper.startCommonWeb. No check is made here on either
                                // value.
                                DialogHelper.startCommonWeb(ActivityBoxSetting.this, experience1.getTitle(), experience1.getUserStudy());
                            }
                        })
                        .createItemData());
                flag = true;
            }
            // Unlike experience1, this row takes its top line and padding from flag, so it only
            // starts the group when experience1 was not shown.
            if (studyConfig.getExperience2() != null && studyConfig.getExperience2().getIsShow()) {
                final StudyConfig.ExperienceBean experience2 = ModuleMgr.getConfigMgr().studyConfig.getExperience2();
                list.add(new BoxSettingListView.ItemDataBuilder()
                        .setTitle(experience2.getTitle())
                        .setTitleColorResId(R.color.color_007ee5)
                        .setBottomLine(true)
                        .setTopLine(!flag)
                        .setBottomLinePadding(UIUtil.dp2px(20.0F))
                        .setTopPadding(flag ? 0 : UIUtil.dp2px(20.0F))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityBoxSetting.this, experience2.getTitle(), experience2.getUserStudy());
                            }
                        })
                        .createItemData());
                flag = true;

            }

        }
        // Shown only when the config manager's isShowRecommend is true. It closes the highlighted
        // group, or opens it itself when neither experience row was added.
        if (ModuleMgr.getConfigMgr().isShowRecommend()) {
            list.add(new BoxSettingListView.ItemDataBuilder()
                    .setTitle(this.getResources().getString(R.string.setting_recommend_title))
                    .setTitleColorResId(R.color.color_007ee5)
                    .setBottomLine(true)
                    .setTopLine(!flag)
                    .setBottomLinePadding(UIUtil.dp2px(20.0F))
                    .setTopPadding(flag ? 0 : UIUtil.dp2px(20.0F))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showShareToWXActivity(ActivityBoxSetting.this);
                        }
                    })
                    .createItemData());

        }

        // Each of the last three rows uses the centered-title type and its own 20dp top padding
        // and top line, so each one stands as a separate block.
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle(this.getResources().getString(R.string.setting_label_clearCache))
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLine(true)
                .setTopLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before the size request has returned reads the size here.
                        if (cacheSize < 0L) {
                            cacheSize = CoreRegistry.getCurrent().getLogManager().getCacheSize();
                        }
                        // The dialog is created only after cacheSize has been filled in, so its
                        // title never formats the -1 sentinel.
                        final CommonAlertDialog dialog = new CommonAlertDialog(ActivityBoxSetting.this);
                        // The title uses the cacheSize current when the dialog opens.
                        dialog.setTitle(String.format(ActivityBoxSetting.this.getResources().getString(R.string.setting_clearCache_topRightButton_alert_title), Formater.formatBytes(cacheSize)));
                        dialog.addButtonNoListener(ActivityBoxSetting.this.getResources().getString(R.string.all_cancel));
                        dialog.addButton(ActivityBoxSetting.this.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading indicator covers the clear, which runs on a
                                // ThreadPool worker. Dismissing it, showing the toast and
                                // rebuilding the list all happen back on the UI thread.
                                LoadingDialog.showLoadingInAppContext();
                                ThreadPool.create(new Runnable() {
                                    @Override
                                    public void run() {
                                        CoreRegistry.getCurrent().getLogManager().clearCache();
                                        ActivityBoxSetting.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.dismiss();
                                                // The toast formats cacheSize before it is reset.
                                                // For example, with 5 MB read earlier, the toast
                                                // reports 5 MB, and after that cacheSize becomes 0.
                                                ToastUtil.show(String.format(ActivityBoxSetting.this.getResources().getString(R.string.setting_clearCache_topRightButton_success), Formater.formatBytes(cacheSize)));
                                                // Setting the value to 0 instead of -1 means a later
                                                // reqCacheSize result is ignored, because its guard
                                                // only fills in negative values. The next dialog
                                                // therefore shows zero bytes.
                                                cacheSize = 0L;
                                                initData();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        dialog.show4();
                    }
                }).createItemData());
        // Starts the log export and send flow. A retry from the failure dialog re-enters the same
        // flow through showSendLogDialog.
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle(this.getResources().getString(R.string.setting_label_sendLogFile))
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLine(true)
                .setTopLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSendLogDialog();
                    }
                }).createItemData());
        // This is the last row, in red, with 80dp bottom padding to leave space below the list.
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.TITLE_CENTER)
                .setTitle(this.getResources().getString(R.string.all_logout))
                .setTitleColorResId(R.color.red)
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomPadding(UIUtil.dp2px(80.0F))
                .setBottomLine(true)
                .setTopLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog is created with ChainedApp.getCurrentActivity() rather than
                        // this activity, unlike the other dialogs in this file.
                        CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), ActivityBoxSetting.this.getResources().getString(R.string.logout_alert));
                        dialog.addButtonNoListener(ActivityBoxSetting.this.getResources().getString(R.string.all_cancel));
                        dialog.addButton(ActivityBoxSetting.this.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without the edition flag, confirming always returns to the
                                // welcome screen. With the flag, the return happens only when
                                // com.lenovo.lsf.lenovoid.b_2.c returns false.
                                boolean isLogout = true;
                                if (AppConfig.isLenovoEdition()) {
                                    isLogout = !com.lenovo.lsf.lenovoid.b_2.c(ActivityBoxSetting.this);
                                }
                                if (isLogout) {
                                    ModuleMgr.getLoginMgr().returnToWelcome();
                                }
                            }
                        });
                        dialog.show4();
                    }
                }).createItemData());

        boxSettingListView.setList(list);
    }

    //发送日志文件弹框
    private void showSendLogDialog() {
        // Touching outside cannot close this dialog. It stays up until the export result or error
        // arrives on the main thread.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.ActivityBoxSetting_send_log));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // exportErrorLogs runs on the io scheduler and emits the exported file once. The
        // subscriber then runs on the main thread, where dialogs can be shown.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                String path = CoreRegistry.getCurrent().getLogManager().exportErrorLogs();
                File file = new File(path);
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(final File file) {
                progressDialog.dismiss();
                // The mobile-data check receives the exported file's byte length. If the user
                // cancels, the exported file is deleted. If the user continues, the confirm dialog
                // shows the same size formatted by Formater.formatBytes.
                DialogHelper.checkMobileDataSize(ActivityBoxSetting.this, file.length(), new DialogHelper.MobileDataCallback() {
                    @Override
                    public void onContinue() {
                        CommonAlertDialog dialog = new CommonAlertDialog(ActivityBoxSetting.this, String.format(ActivityBoxSetting.this.getResources().getString(R.string.setting_sendLogFile_title), Formater.formatBytes(file.length())));
                        dialog.addButtonNoListener(ActivityBoxSetting.this.getResources().getString(R.string.all_cancel)).addButton(ActivityBoxSetting.this.getResources().getString(R.string.send), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After the user chooses to send, a second dialog offers two
                                // routes: handing the file path to the system share helper, or
                                // uploading it through showSendProgressDialog.
                                CommonAlertDialog dialog = new CommonAlertDialog(ActivityBoxSetting.this, ActivityBoxSetting.this.getResources().getString(R.string.setting_sendLogFile_alert_title));
                                dialog.addButton(ActivityBoxSetting.this.getResources().getString(R.string.setting_sendLogFile_alert_otherWay), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SystemShareUtilExtend.shareFile(ActivityBoxSetting.this, file.getAbsolutePath());
                                    }
                                }).addButton(ActivityBoxSetting.this.getResources().getString(R.string.setting_sendLogFile_alert_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showSendProgressDialog(file.getAbsolutePath());
                                    }
                                }).show4();
                            }
                        }).show4();
                    }

                    @Override
                    public void onCancel() {
                        file.delete();
                    }
                });
            }
        }, new Action1<Throwable>() {
            // The error action logs the throwable's message and offers the failure dialog. Its
            // retry button calls showSendLogDialog again, which starts a new export.
            @Override
            public void call(Throwable throwable) {
                Logger2.error(throwable.getMessage());
                showSendLogFailDialog();
            }
        });
    }

    boolean isSend;

    /**
     * 上传日志等待对话框
     *
     * @param filePath
     */
    private void showSendProgressDialog(final String filePath) {
        // taskId is a one-element array so that the worker thread can store the id and the dialog
        // listeners can read it. It stays 0 until uploadFile returns, and a dismiss before then
        // leaves the stop and the delete to the worker thread.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        final long[] taskId = new long[1];
        // cancelled and taskId are read and written only inside synchronized (taskId). Either the
        // dismiss listener sees a non-zero id and performs the stop and delete itself, or the
        // worker sees cancelled set after storing the id and performs them instead.
        final boolean[] cancelled = new boolean[1];
        // The progress text starts at 0 percent. The progress callback then replaces it with each
        // reported percent.
        progressDialog.setMessage(String.format(getResources().getString(R.string.setting_sendLogFile_sending_prompt_progress), "0"));
        // Tapping a ProgressDialog button also dismisses it, so the dismiss listener below runs
        // after this handler as well.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (taskId[0] != 0) {
                        CoreRegistry.getCurrent().getLogManager().stopUploadTask(taskId[0]);
                    }
                } catch (NotInitYHApiException e) {
                    e.printStackTrace();
                }
            }
        });
        // Every dismiss path, including success and failure, cancels the task and deletes the
        // file, here or, if the id is not known yet, on the worker thread once it is. After a
        // finished upload this cancels an already-completed task, and the file may
        // already be gone. deleteFile returns false in that case and does not throw.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Case trace: if the dismiss happens while the id is still 0, the listener only
                // sets cancelled and returns. The worker then stores the id, reads stop as true,
                // and does the stop and the delete.
                synchronized (taskId) {
                    cancelled[0] = true;
                    if (taskId[0] == 0) {
                        return;
                    }
                }
                try {
                    CoreRegistry.getCurrent().getLogManager().stopUploadTask(taskId[0]);
                } catch (NotInitYHApiException e) {
                    e.printStackTrace();
                }
                deleteFile(filePath);
            }
        });
        progressDialog.show();
        // uploadLogFile is called on a new plain thread and returns the upload task id. Each
        // progress report is moved to the UI thread with runOnUiThread before it touches any
        // dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long id = CoreRegistry.getCurrent().getLogManager().uploadLogFile(filePath, new IProgressCallback() {
                        @Override
                        public void notifyProgress(final int percent, final int status, final int err_code, final String err_msg, final int speed, final String fid) {
                            ActivityBoxSetting.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setMessage(String.format(ActivityBoxSetting.this.getResources().getString(R.string.setting_sendLogFile_sending_prompt_progress), String.valueOf(percent)));
                                    // When the upload is complete, the file is deleted and the
                                    // success dialog is shown before the progress dialog is
                                    // dismissed, and the dismiss then triggers the listener's stop
                                    // call.
                                    if (percent == 100) {
                                        deleteFile(filePath);
                                        showSendLogSuccessDialog();
                                        progressDialog.dismiss();
                                    }
                                    // Any non-zero error code deletes the file, offers the retry
                                    // dialog and closes the progress dialog, whatever the reported
                                    // percent is.
                                    if (err_code != 0) {
                                        deleteFile(filePath);
                                        showSendLogFailDialog();
                                        progressDialog.dismiss();
                                    }
                                    Log.i("notifyProgress", "percent: " + percent + "    status: " + status + "  err_code: " + err_code + "   err_msg\uff1a" + err_msg + "  speed: " + speed + "  fid: " + fid);
                                }
                            });
                        }
                    });
                    // stop captures cancelled under the same lock that publishes the id, so the
                    // dismiss listener cannot be missed between the two steps.
                    boolean stop;
                    synchronized (taskId) {
                        taskId[0] = id;
                        stop = cancelled[0];
                    }
                    // Reached only when the dialog was dismissed before the id was known, in which
                    // case the listener returned early and left this work to the worker.
                    if (stop) {
                        try {
                            CoreRegistry.getCurrent().getLogManager().stopUploadTask(id);
                        } catch (NotInitYHApiException e) {
                            e.printStackTrace();
                        }
                        deleteFile(filePath);
                    }
                } catch (NotInitYHApiException | YHSdkException e) {
                    // If the SDK is not initialised or uploadFile throws, the file is deleted,
                    // the progress dialog is closed and the failure dialog offers a retry.
                    e.printStackTrace();
                    ActivityBoxSetting.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteFile(filePath);
                            showSendLogFailDialog();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    //显示发送成功弹框
    private void showSendLogSuccessDialog() {
        // Has only a confirm button with no listener, so tapping it just closes the dialog.
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle(getResources().getString(R.string.setting_sendLogFile_sending_prompt_success)).addButtonNoListener(getResources().getString(R.string.all_makesure)).show4();
    }

    //显示发送失败弹框
    private void showSendLogFailDialog() {
        // Retry restarts the flow from the export step, so each attempt works on a newly exported
        // file.
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle(getResources().getString(R.string.setting_sendLogFile_sending_prompt_failed_default)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendLogDialog();
            }
        }).show4();
    }

    /**
     * The cache size is read on a worker thread and stored in cacheSize on the UI thread, unless a
     * tap on clear cache has already read it or a clear has reset it.
     */
    private void reqCacheSize() {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // getCacheSize is called on the ThreadPool worker. Only the assignment and the
                // rebuild run on the UI thread, where cacheSize is also read by the clear-cache
                // row.
                final long size = CoreRegistry.getCurrent().getLogManager().getCacheSize();
                ActivityBoxSetting.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheSize < 0L) {
                            cacheSize = size;
                        }
                        // The list is rebuilt even when the guard keeps an earlier value, so user
                        // info and config are read again here too.
                        initData();
                    }
                });
            }
        });
    }

    /**
     * 删除指定路径的文件
     *
     * @param filePath 文件的完整路径
     * @return 是否删除成功
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides the Context method of the same name but takes a full path instead of a private
        // file name.
        File file = new File(filePath);
        // Returns true only for an existing regular file that File.delete removed. A missing path
        // or a directory gives false without throwing.
        return file.isFile() && file.exists() && file.delete() ? true : false;
    }

    /** 判断邮箱是否绑定 */
    private boolean emailIsEmpty() {
        // Reads the current user info on each call, so a null or empty email both count as not
        // bound.
        UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        return TextUtils.isEmpty(userInfo.getEmail());
    }

    /** 判断手机号是否绑定 */
    private boolean phoneIsEmpty() {
        // Same rule as emailIsEmpty, applied to the phone number. The result decides whether a
        // click opens the bound screen or the bind screen.
        UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        return TextUtils.isEmpty(userInfo.getPhone());
    }

    @Override
    public void onMessage(String msgKey, Msg msg) {
        // All three registered keys lead to the same full rebuild through initData. Any other key
        // is ignored.
        if (ManagerEvent.mgr_userInfo_change.toString().equals(msgKey)) {
            initData();
        } else if (ManagerEvent.mgr_cluster_list_change.toString().equals(msgKey)) {
            initData();
        } else if (ManagerEvent.mgr_read_clipboard_change.toString().equals(msgKey)) {
            initData();
        }
    }
}
