/*
 * Hosts the main screen: a side drawer plus a pager of four fragments (file, photo, movie, share)
 * switched by a bottom tab bar, with one shared FunctionBottomTab handed to three of them.
 * onCreate marks the app as running, builds the views in a fixed order, listens for
 * cluster-change, cluster-status and transfer-count messages, and then handles any upload request
 * held by ModuleMgr. presentFragment tracks the shown page so the back key reaches it first;
 * otherwise back closes the drawer or needs two presses within 2000 ms to end the process.
 * onNewIntent either handles a held upload, relaunches a "clear_all" intent that resolves inside
 * this package, or adopts the new intent.
 */
package com.nordenix.intergration.module;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.module.file.FragmentFile;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.movie.FragmentMovie;
import com.nordenix.intergration.module.photo.FragmentPhoto;
import com.nordenix.intergration.module.photo.widget.BottomSwitchTab;
import com.nordenix.intergration.module.share.FragmentShare;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.library.sdk.NetworkManager;
import com.nordenix.ui.CustomScrollViewPager;
import com.nordenix.util.filepick.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreMainActivity extends BaseActivity implements MsgMgr.IObserver {
    private DrawerLayout drawerLayout;
    private MainDrawerLayout mainDrawerLayout;
    /**
     * Fragment that gets the first chance at the back key in onKeyDown; it starts as the file
     * fragment and is replaced on every bottom-tab click.
     */
    private BaseFragment presentFragment;
    private CustomScrollViewPager noScrollViewPager;
    private ArrayList<BaseFragment> fragmentArrayList;
    /**
     * Shared function bar; it must be looked up before initFragmentList, because three fragments
     * bind to it while they are created.
     */
    FunctionBottomTab bottomTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onDestroy, which sets the state to AS_Exit.
        ChainedApp.appState = ChainedApp.AppState.AS_Run;
        setContentView(R.layout.v2_main_activity);
        setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
        // The lock screen is started on top, but setup below still runs, so this activity is built
        // underneath it.
        if (AccountManager2.isAppLockOn()) {
            startActivity(new Intent(this, AppLockActivity.class));
        }
        initView();
        ChainedApp.setCurrentActivity(this);
        // These two keys are handled by onMessage below; the transfer-count key gets its own
        // observer.
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_status_change.toString(), this);
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Only refreshes an open drawer; a closed one picks up the count when
                // onDrawerOpened calls refreshDrawer.
                if (drawerLayout.isDrawerOpen(mainDrawerLayout)) {
                    //大管家菜单为开启状态时，刷新传输任务数
                    mainDrawerLayout.setTransferTaskCount(CoreRegistry.getCurrent().getFileManager().getTransferCount());
                }
            }
        });
        // Runs after initView because refreshDrawer does nothing until mainDrawerLayout has been
        // found.
        refreshDrawer();
        Logger2.info("MainActivity／SID：" + AppConfig.sid);
        // Picks up an upload request that was stored before this activity was created.
        dealWithUploadRequest();
        Logger2.info("MainActivity初始化成功");
    }

    private void initView() {
        bottomTab = (FunctionBottomTab) findViewById(R.id.v2_function_bottom_tab);
        initFragmentList();
        initViewPager();
        initBottomTab();
        initDrawerLayout();
    }

    /**
     * The list index doubles as the tab index in initBottomTab, so this order must match the tabs:
     * 0 file, 1 photo, 2 movie, 3 share.
     */
    private void initFragmentList() {
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(getFileFragment());
        fragmentArrayList.add(getPhotoFragment());
        fragmentArrayList.add(new FragmentMovie());
        fragmentArrayList.add(getShareFragment());
    }

    private FragmentFile getFileFragment() {
        FragmentFile fragmentFile = new FragmentFile();
        fragmentFile.initBottomFunctionView(bottomTab);
        // Page 0 is shown first, so the file fragment is the starting target for back-key
        // handling.
        presentFragment = fragmentFile;
        return fragmentFile;
    }

    private FragmentPhoto getPhotoFragment() {
        FragmentPhoto fragment = new FragmentPhoto();
        fragment.initBottomFunctionTab(bottomTab);
        return fragment;
    }

    private FragmentShare getShareFragment() {
        FragmentShare fragmentShare = new FragmentShare();
        fragmentShare.bindBottomFunctionView(bottomTab);
        return fragmentShare;
    }

    private void initViewPager() {
        noScrollViewPager = (CustomScrollViewPager) findViewById(R.id.main_activity_view_pager);
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the adapter treat every page as changed on
                // notifyDataSetChanged, so pages are rebuilt from fragmentArrayList.
                return POSITION_NONE;
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArrayList.size();
            }
        };
        noScrollViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page alive: from page 0, pages 1 to 3 all lie
        // within three steps.
        noScrollViewPager.setOffscreenPageLimit(3);
    }

    private void initBottomTab() {
        BottomSwitchTab bottomSwitchTab = (BottomSwitchTab) findViewById(R.id.main_activity_bottom_tab);
        bottomSwitchTab.setBottomSwitchTabListener(new BottomSwitchTab.BottomSwitchTabListener() {
            @Override
            public void onBottomSwitchTabClick(int tab) {
                // The false argument switches pages without the smooth-scroll animation.
                noScrollViewPager.setCurrentItem(tab, false);
                presentFragment = fragmentArrayList.get(tab);
                bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.getPresent(tab));
            }
        });
    }

    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_drawer);
        mainDrawerLayout = (MainDrawerLayout) findViewById(R.id.v2_main_left_layout);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Drawer data is reloaded each time it opens, so share reward, cluster state and
                // transfer count are current.
                refreshDrawer();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void showDrawerLayout() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * 刷新侧边栏信息
     */
    public void refreshDrawer() {
        // refreshDrawer is public and also called from onResume and onMessage, so it must tolerate
        // a drawer view that has not been found yet.
        if (mainDrawerLayout != null) {
            mainDrawerLayout.refreshShareReward();
            mainDrawerLayout.requestClusterState(AppConfig.currentCluster);
            mainDrawerLayout.setTransferTaskCount(CoreRegistry.getCurrent().getFileManager().getTransferCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChainedApp.appState = ChainedApp.AppState.AS_Exit;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //抛弃此处的保存实例
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info("MainActivity onNewIntent");
        // A held upload request takes priority; in that branch the new intent is not stored with
        // setIntent.
        if (ModuleMgr.getUploadRequestHolder().getIntent() != null) {
            dealWithUploadRequest();
        } else {
            Intent clearIntent = intent.getParcelableExtra("clear_all");
            // Only relaunched when it resolves to an activity in this package; isOwnActivity also
            // pins the resolved component onto the intent.
            if (clearIntent != null && isOwnActivity(clearIntent)) {
                // Clears the four URI-grant flags, so the relaunched intent carries none of the
                // incoming URI permission grants; this activity then finishes.
                clearIntent.setFlags(clearIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                startActivity(clearIntent);
                finish();
            } else {
                setIntent(intent);
                ChainedApp.setCurrentActivity(this);
            }
        }
    }

    private boolean isOwnActivity(Intent intent) {
        // resolveActivity returns null when no activity can handle the intent, which counts as not
        // ours.
        ComponentName component = intent.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return false;
        }
        // Setting the resolved component makes the later startActivity target exactly the activity
        // that was checked.
        intent.setComponent(component);
        return true;
    }

    public void dealWithUploadRequest() {
        /*主要是来处理外部消息*/
        Intent backupIntent = ModuleMgr.getUploadRequestHolder().getIntent();
        Logger2.info("MainActivityFile dealWithUploadRequest:" + backupIntent);
        if (backupIntent == null) {
            return;
        }
        // Without an action, the method returns and the held intent stays in the holder.
        if (backupIntent.getAction() == null) {
            return;
        }
        String path = "";
        List<LocalFileBean> localFileBeanList = new ArrayList<>();
        //处理一个文件分享
        if (backupIntent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = backupIntent.getData();
            path = FilePathUtils.getPath(this, uri);
            if (TextUtils.isEmpty(path)) {
                ModuleMgr.getUploadRequestHolder().setIntent(null);
                ToastUtil.show("上传失败，文件路径获取失败");
                return;
            }
            localFileBeanList.add(new LocalFileBean("", new File(path)));
        } else {
            if (backupIntent.getAction().equals(Intent.ACTION_SEND)) {
                Uri uri = backupIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                path = FilePathUtils.getPath(this, uri);
                if (TextUtils.isEmpty(path)) {
                    ModuleMgr.getUploadRequestHolder().setIntent(null);
                    ToastUtil.show("上传失败，文件路径获取失败");
                    return;
                }
                localFileBeanList.add(new LocalFileBean("", new File(path)));
                //处理多个文件分享
            } else if (backupIntent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
                // A missing extra is treated as an empty list, so the empty check below reports
                // the failure and no upload screen opens.
                ArrayList<Uri> uriList = backupIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uriList == null) {
                    uriList = new ArrayList<>();
                }
                for (Uri uri : uriList) {
                    path = FilePathUtils.getPath(this, uri);
                    // URIs whose path is null are skipped and the rest still upload: 3 URIs with
                    // one null path give 2 files.
                    if (path != null) {
                        localFileBeanList.add(new LocalFileBean("", new File(path)));
                    }
                }
                // Fails only when no URI at all produced a path.
                if (localFileBeanList.isEmpty()) {
                    ModuleMgr.getUploadRequestHolder().setIntent(null);
                    ToastUtil.show("上传失败，文件路径获取失败");
                    return;
                }
            }
        }
        // Opens the file-operation screen in upload mode with the collected local files.
        UIShowFile
                .showFileOperationActivity(this, null, null, localFileBeanList, FileOperationPresenter.OperationType.UPLOAD_FILE, FileOperationPresenter.OperationRootType.NORMAL);
        // Cleared once handled, whether shown or failed, so onNewIntent stops treating it as
        // pending.
        ModuleMgr.getUploadRequestHolder().setIntent(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presentFragment != null) {
                // The visible fragment may consume back first; if it returns true, neither the
                // drawer nor the exit logic runs.
                if (presentFragment.onKey(null, keyCode, event)) {
                    return true;
                }
            }
        }
        //左侧弹窗是否显示时判断
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout != null && drawerLayout.isDrawerOpen(findViewById(R.id.v2_main_left_layout))) {
            drawerLayout.closeDrawer(findViewById(R.id.v2_main_left_layout));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long curTime = System.currentTimeMillis();
            // Since firstExitTime starts at 0, the first press never exits. Press at 10,000 ms,
            // then at 11,500: the gap of 1,500 is under 2000, so the process exits. At 12,500
            // instead, the gap is 2,500, so the window restarts with a new toast.
            if (mDoubleClickExit && (curTime - firstExitTime < 2000)) {
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                ToastUtil.cancel();
                // System.exit ends the process; killProcess is tried only if exit throws.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e2) {
                        Logger2.error("", e2);
                    }
                }
            } else {
                firstExitTime = curTime;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                mDoubleClickExit = true;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * State for the double-back exit in onKeyDown.
     */
    private boolean mDoubleClickExit = true;
    private long firstExitTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the foreground, network state is updated and the drawer refreshed.
        NetworkManager.getInstance().update();
        refreshDrawer();
    }

    @Override
    public void onMessage(String key, Msg msg) {
        if (key.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            Logger2.info("MainActivity 接收到" + ManagerEvent.mgr_curr_use_cluster_change.toString() + "消息，CURR_CLUSTER_ID：" + AppConfig.clusterId + "，CURR_CLUSTER_INFO：" + AppConfig.currentCluster);
            // With no current cluster, the storage-activation screen is opened and this screen
            // closes.
            if (AppConfig.currentCluster == null) {
                //当前使用的集群是空时，跳转到启用硬盘页面
                UIShowManager.showActivateStorageBoot(this);
                finish();
            }

        } else if (key.equals(ManagerEvent.mgr_cluster_status_change.toString())) {
            refreshDrawer();
        }
    }
}
