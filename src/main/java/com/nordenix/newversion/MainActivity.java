/*
 * Hosts the app's main screen: a four-page pager of file, photo, share and more tabs, switched by
 * a bottom bar whose badges show pending upload counts. onCreate clears the clipboard on first
 * launch, starts the SDKs, may show the lock screen, builds the views and subscribes to
 * message-bus events for badges, tab switching and closing. Pending share or view intents stored
 * in the upload request holder are turned into a local file list for the upload screen, or into
 * links saved as web pages. The back key goes to the visible tab first; two presses within two
 * seconds end the process.
 */
package com.nordenix.newversion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import rx.Subscriber;

import com.nordenix.AccountManager2;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.module.AppLockActivity;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.bluetooth.UndoManager;
import com.nordenix.newversion.file.FileMainFragment;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.more.MoreMainFragment;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.PhotoMainFragment;
import com.nordenix.newversion.share.FragmentShare;
import com.nordenix.newversion.widget.BottomSwitchBar;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.request.sdk.SdkPushCallBack;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomScrollViewPager;
import com.nordenix.util.filepick.FilePathUtils;
import com.melmera.android.sdk.manager.SdkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragments list order (file, photo, share, more) fixes each tab's index, and the same index
 * is used for the pager page, for bottom bar clicks and for setBadge.
 */
public class MainActivity extends BaseActivity {
    private BottomSwitchBar bottomSwitchBar;
    private CustomScrollViewPager viewPager;
    private List<BaseFragment> fragments;
    private BaseFragment currentFragment;
    /**
     * Passed to SdkManager before its init() in onCreate; being static, it is shared by every
     * instance of this activity.
     */
    private static int customerId = 65586;

    // 是否按过退出键，连续按两次退出app
    private boolean quitPending = true;
    /**
     * Time in milliseconds of the last back press that showed the quit toast; onKeyDown compares
     * the next press against it.
     */
    private long lastBackPressTime = 0L; // 截取返回按键被按下时刻

    /**
     * Step order matters: the window feature is requested inside setContentLayout before any
     * content is set, the SDKs are initialised before the core is fetched, and initViews assigns
     * bottomSwitchBar before the badge listeners that use it are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as true, so this block runs when the flag was never stored; writing
        // false first means later launches skip it.
        if (PreferencesUtil.getBooleanValue("common", "is_first_init", true)) {
            PreferencesUtil.setBooleanValue("common", "is_first_init", false);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clipboard is overwritten with empty text only on this first launch.
            clipboard.setText("");
            Logger2.error("首次启动，剪贴板已清空");
        }

        ChainedApp.appState = ChainedApp.AppState.AS_Run;
        // 设置内容视图
        setContentLayout(R.layout.v3_main_activity);
        // init() runs after the customer ID is set; onDestroy calls release() on the same manager.
        SdkManager.getInstance(getApplication()).setCustmorID(customerId);
        SdkManager.getInstance(getApplication()).init();
        // The box's SDK for this session; what the box pushes comes back through SdkPushCallBack.
        Sdk.getInstance().init("manager.nordenix", AppConfig.uid, AppConfig.devId, AppConfig.sid, new SdkPushCallBack());
        setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);

        // 手势密码判断
        if (AccountManager2.isAppLockOn()) {
            // startActivity returns at once, so the lock screen opens on top while this activity
            // keeps initialising underneath.
            startActivity(new Intent(MainActivity.this, AppLockActivity.class));
        }

        initViews();

        // The same login-request handling runs again from onNewIntent when a new intent arrives
        // without a pending upload.
        ModuleMgr.getAuthMgr().handleLoginRequestIntent(this);
        // The current cluster's core starts its native module, which runs the transfer tasks.
        CoreRegistry.getCurrent();

        // 收到自动上传未完成数目变化的消息
        addMessageListener(PhotoEvent.photo_AutoFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, final Msg m) {
                // Badge value is remaining plus failed: remainCount 12 and failCount 3 give "15";
                // 0 hides the badge and 10000 shows "9999+". Automatic upload events update index
                // 1, the photo tab.
                int count = m.getInt("remainCount") + m.getInt("failCount");
                bottomSwitchBar.setBadge(1, count > 0, count <= 9999 ? "" + count : "9999+");
            }
        });
        // 收到自动备份剩余备份数量变化的消息
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, final Msg m) {
                int count = m.getInt("remainCount") + m.getInt("failCount");
                bottomSwitchBar.setBadge(1, count > 0, count <= 9999 ? "" + count : "9999+");
            }
        });
        // 手动上传未完成数目变化的消息
        addMessageListener(PhotoEvent.photo_ManualBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, final Msg m) {
                int count = m.getInt("remainCount") + m.getInt("failCount");
                // Manual upload events update index 0, the file tab, with the same count rule.
                bottomSwitchBar.setBadge(0, count > 0, count <= 9999 ? "" + count : "9999+");
            }
        });
        addMessageListener(PhotoEvent.photo_ManualFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, final Msg m) {
                int count = m.getInt("remainCount") + m.getInt("failCount");
                bottomSwitchBar.setBadge(0, count > 0, count <= 9999 ? "" + count : "9999+");
            }
        });

        // 跳转至文件tab
        addMessageListener(ManagerEvent.mgr_switch_to_file.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg m) {
                if (bottomSwitchBar != null) {
                    // Index 0 is the file tab in the fragments list.
                    bottomSwitchBar.switchToClickIndex(0);
                }
            }
        });
        // 当前集群为空时回到激活存储引导页
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                Logger2.info("MainActivity 接收到" + ManagerEvent.mgr_curr_use_cluster_change.toString() + "消息，CURR_CLUSTER_ID：" + AppConfig.clusterId + "，CURR_CLUSTER_INFO：" + AppConfig.currentCluster);
                // Only a null current cluster sends the user to the storage activation guide and
                // closes this screen; otherwise the event is only logged.
                if (AppConfig.currentCluster == null) {
                    UIShowManager.showActivateStorageBoot(MainActivity.this);
                    finish();
                }
            }
        });

        // 关闭Activity
        addMessageListener(ManagerEvent.mgr_close_main_activity.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg m) {
                finish();
            }
        });

        Logger2.info("MainActivity／SID：" + AppConfig.sid);
        // Consumes any upload request stored in the holder before this activity started.
        handleUploadIntent();
        Logger2.info("MainActivity初始化成功");
    }

    private void initViews() {
        // 初始化Fragment
        initFragments();
        // 初始化ViewPager
        initViewPager();
        // 初始化BottomSwitchBar
        initBottomSwitchBar();
    }

    /**
     * Insertion order defines the tab indices used everywhere else in this class.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        FileMainFragment fileFragment = new FileMainFragment();
        PhotoMainFragment photoFragment = new PhotoMainFragment();
        FragmentShare shareFragment = new FragmentShare();
        MoreMainFragment moreFragment = new MoreMainFragment();
        fragments.add(fileFragment);
        fragments.add(photoFragment);
        fragments.add(shareFragment);
        fragments.add(moreFragment);
    }

    private void initViewPager() {
        viewPager = (CustomScrollViewPager) findViewById(R.id.main_view_pager);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                // Returns the pre-built instance, so the pager shows the same objects that
                // currentFragment and the click handler refer to.
                return (Fragment) fragments.get(index);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // With four pages, a limit of 3 keeps every other page within range of the current one, so
        // no tab is destroyed while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // Set before any click so onKeyDown always has a fragment to forward keys to.
        currentFragment = fragments.get(0);
        viewPager.setCurrentItem(0);
    }

    private void initBottomSwitchBar() {
        bottomSwitchBar = (BottomSwitchBar) findViewById(R.id.main_bottom_switch_bar);
        bottomSwitchBar.setBottomSwitchClickListener(new BottomSwitchBar.OnBottomSwitchClickListener() {
            @Override
            public void onBottomClick(int lastClickIndex) {
                // currentFragment changes before the page switch, so later key events go to the
                // newly selected tab.
                currentFragment = fragments.get(lastClickIndex);
                if (lastClickIndex == 0) {
                    if (viewPager.getCurrentItem() == 0) {
                    }
                }
                // The cast holds because index 3 is the MoreMainFragment added last in
                // initFragments.
                if (lastClickIndex == 3) {
                    ((MoreMainFragment) currentFragment).requestStorageCheckValue();
                }
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(lastClickIndex, false);
            }
        });
    }

    public void setContentLayout(int id) {
        // requestFeature must come before content is added, which is why it runs before
        // super.setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The translucent status bar flag exists from API 19, so older devices keep the default
        // window.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Lets the layout draw under the status bar while keeping its insets stable.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.setContentView(id);

    }

    /**
     * The body is empty, so nothing is written to outState and the superclass implementation is
     * not run.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        // The undo list is reloaded each time the activity resumes, before the superclass resume
        // runs.
        UndoManager.getInstance().loadUndoList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the app as exiting and releases the SDK manager that onCreate initialised.
        ChainedApp.appState = ChainedApp.AppState.AS_Exit;
        SdkManager.getInstance(getApplication()).release();
    }

    /**
     * 在接收到新的Intent时调用
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The auto-backup flag opens the auto-upload screen first; a pending upload request then
        // takes priority over both the clear_all restart and the login handling.
        super.onNewIntent(intent);
        Logger2.info("MainActivity onNewIntent");
        boolean isShowAutoUploadActivity = intent.getBooleanExtra("isFromAutoBackup", false);
        if (isShowAutoUploadActivity) {
            UIShowMore.showAutoUploadActivity(MainActivity.this);
        }
        if (ModuleMgr.getUploadRequestHolder().getIntent() != null) {
            handleUploadIntent();
        } else {
            boolean clearAll = false;
            // The clear_all extra carries another intent; it is started and this activity finished
            // only if that intent resolves to an activity in this package.
            Intent onNewIntent = intent.getParcelableExtra("clear_all");
            if (onNewIntent != null && isOwnActivity(onNewIntent)) {
                clearAll = true;
            }
            if (clearAll) {
                startActivity(onNewIntent);
                finish();
            } else {
                // Replacing the activity's intent makes getIntent() return the new one before the
                // login handler runs.
                setIntent(intent);
                ModuleMgr.getAuthMgr().handleLoginRequestIntent(MainActivity.this);
            }
        }
    }

    private boolean isOwnActivity(Intent target) {
        // Removes the URI read and write grant flags from the passed intent itself, and that same
        // intent is what onNewIntent then starts.
        target.setFlags(target.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ComponentName component = target.resolveActivity(getPackageManager());
        // An intent that resolves to no activity gives a null component and so returns false.
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * Reads the pending request, clears the holder, then builds a list of local files from the
     * intent's action and opens the file operation screen in upload mode. Every failure path shows
     * a toast and returns without opening that screen.
     */
    public void handleUploadIntent() {
        Intent processIntent = ModuleMgr.getUploadRequestHolder().getIntent();
        Logger2.info("MainActivityFile dealWithUploadRequest:" + processIntent);
        // A null intent or a null action returns before the holder is cleared.
        if (processIntent == null || processIntent.getAction() == null) {
            return;
        }
        // Clearing before processing means the same request is not handled again by a later
        // onCreate or onNewIntent.
        ModuleMgr.getUploadRequestHolder().setIntent(null);
        List<LocalFileBean> localList = new ArrayList<>();
        if (processIntent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = processIntent.getData();
            final String path = FilePathUtils.getPath(MainActivity.this, uri);
            // A URI that cannot be mapped to a file path stops the upload with a toast.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                return;
            }
            localList.add(new LocalFileBean("", new File(path)));
        } else if (processIntent.getAction().equals(Intent.ACTION_SEND)) {
            final String text = processIntent.getStringExtra(Intent.EXTRA_TEXT);
            // Shared text is treated as links to save as web pages. This branch returns early, so
            // the attached stream is ignored.
            if (!TextUtils.isEmpty(text)) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getResources().getString(R.string.photo_backup_topCustomView_wait) + "...");
                dialog.show();
                // Link parsing and the download request run on the io scheduler; the result and
                // any error are delivered on the main thread, where the dialog is dismissed.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            final HashMap<String, String> analyzeMap = CoreRegistry.getCurrent().getLogManager().getRealUrls(text);
                            List<String> urlList = new ArrayList<>();
                            // Only the map's keys are used as URLs; its values are ignored.
                            for (Map.Entry<String, String> entry : analyzeMap.entrySet()) {
                                urlList.add(entry.getKey());
                            }
                            // No parsed link ends the stream with an error, so the error branch
                            // below shows the toast.
                            if (urlList.isEmpty()) {
                                subscriber.onError(new Exception(getResources().getString(R.string.MainActivity_no_link_is_analyzed)));
                                subscriber.onCompleted();
                                return;
                            }
                            // The SDK callback ends the stream: an OK response emits true,
                            // otherwise the response's exception is emitted as the error.
                            CoreRegistry.getCurrent().getShareManager().downloadYhWebUrls(urlList, new IRequestSdkCallBack() {
                                @Override
                                public void callBack(ResponseSdk responseSdk) {
                                    if (responseSdk.isOk()) {
                                        subscriber.onNext(true);

                                    } else {
                                        subscriber.onError(responseSdk.getException().getE());
                                    }
                                    subscriber.onCompleted();
                                }
                            });
                        } catch (NotInitYHApiException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Success closes the progress dialog and shows a single-button
                                // confirmation alert.
                                dialog.dismiss();
                                CommonAlertDialog alertDialog = new CommonAlertDialog(MainActivity.this);
                                alertDialog.setTitle(getResources().getString(R.string.file_saveWebPage_success_alert))
                                        .addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat))
                                        .show4();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dialog.dismiss();
                                // The error's message is appended to the generic failure text.
                                ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                            }
                        });
                // Returning here skips both the stream extra and the upload screen.
                return;
            }
            Uri uri = processIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            final String path = FilePathUtils.getPath(MainActivity.this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                return;
            }
            localList.add(new LocalFileBean("", new File(path)));
        } else if (processIntent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            // A missing list is treated as empty. URIs whose path is null are skipped: three URIs
            // with one unresolved give two files.
            List<Uri> imageUris = processIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris == null) {
                imageUris = new ArrayList<>();
            }
            for (Uri uri : imageUris) {
                String path = FilePathUtils.getPath(MainActivity.this, uri);
                if (path != null) {
                    localList.add(new LocalFileBean("", new File(path)));
                }
            }
            // The toast appears only when none of the URIs resolved.
            if (localList.isEmpty()) {
                ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                return;
            }
        }
        // For an action other than the three handled, localList stays empty and this call still
        // runs.
        UIShowFile.showFileOperationActivity(MainActivity.this, null, null, localList, FileOperationPresenter.OperationType.UPLOAD_FILE, FileOperationPresenter.OperationRootType.NORMAL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible tab gets the key first; returning true consumes it here.
        if (currentFragment.onKey(null, keyCode, event)) {
            return true;
        }
        // A repeat count of 0 ignores auto-repeat events from a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            // quitPending is true at every check here, so only the time gap decides: a press at
            // 10000 ms then 11500 ms exits (1500 < 2000), while a second press at 12500 ms stores
            // the new time and shows the quit toast again.
            if (quitPending && (currentTime - lastBackPressTime) < (2 * 1000)) {
                // Zero-duration animations are set before back() so leaving the screen is not
                // animated.
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                ToastUtil.cancel();
                try {
                    // Ends the process; killProcess runs only if exit throws.
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception ex) {
                        Logger2.error("", ex);
                    }
                }
                return true;
            } else {
                lastBackPressTime = currentTime;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                quitPending = true;
                return true;
            }
        }

        // Keys other than an unconsumed, non-repeated back press fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

}
