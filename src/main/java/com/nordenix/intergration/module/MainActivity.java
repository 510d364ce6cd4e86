/*
 * The main screen. It hosts four tab fragments (file, photo, movie, share) in a pager switched by
 * a bottom tab bar, plus a left drawer showing share reward, cluster state and transfer count.
 * onCreate builds views first, then registers message listeners, refreshes the drawer and consumes
 * any pending upload intent. presentFragment is shared by tab switching and the back key, so the
 * visible fragment gets the first chance to handle back. Cluster messages can close this screen
 * when no cluster is current.
 */
package com.nordenix.intergration.module;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.nordenix.ChainedApp;
import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.library.sdk.NetworkManager;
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
import com.nordenix.ui.CustomScrollViewPager;
import com.nordenix.util.filepick.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MsgMgr.IObserver {


    private DrawerLayout drawerLayout;
    FunctionBottomTab bottomTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the AS_Exit set in onDestroy.
        ChainedApp.appState = ChainedApp.AppState.AS_Run;
        setContentView(R.layout.v2_main_activity);
        setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
        //检查是否启动了锁屏密码
        if (AccountManager2.isAppLockOn()) {
            startActivity(new Intent(this, AppLockActivity.class));
        }
        // Must run before the listeners and refreshDrawer below, which read drawerLayout and
        // mainDrawerLayout.
        initView();
        ModuleMgr.getAuthMgr().handleLoginRequestIntent(this);
        addMessageListener(ManagerEvent.mgr_curr_use_cluster_change.toString(), this);
        addMessageListener(ManagerEvent.mgr_cluster_status_change.toString(), this);
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // The count is only pushed while the drawer is visible; opening the drawer
                // refreshes it anyway.
                if (drawerLayout.isDrawerOpen(mainDrawerLayout)) {
                    mainDrawerLayout.setTransferTaskCount(CoreRegistry.getCurrent().getFileManager().getTransferCount());
                }
            }
        });
        refreshDrawer();
        Logger2.i("MainActivity／SID：" + AppConfig.sid);
        dealWithUploadRequest();
        Logger2.d("MainActivity初始化成功");

    }

    private void initView() {
        // Found before initFragmentList because the fragment factories bind to this view.
        bottomTab = (FunctionBottomTab) findViewById(R.id.v2_function_bottom_tab);
        initFragmentList();
        initViewPager();
        initBottomTab();
        initDrawerLayout();
    }

    /**
     * List order fixes the page indices: 0 file, 1 photo, 2 movie, 3 share. The same index comes
     * back from BottomSwitchTab and is passed to PresentFragmentEnum.getPresent.
     */
    private void initFragmentList() {
        fragmentArrayList = new ArrayList<BaseFragment>();
        fragmentArrayList.add(getFileFragment());
        fragmentArrayList.add(getPhotoFragment());
        fragmentArrayList.add(new FragmentMovie());
        fragmentArrayList.add(getShareFragment());
    }

    private FragmentFile getFileFragment() {
        FragmentFile fragment = new FragmentFile();
        // The pager opens on page 0, so the file fragment starts as presentFragment with the tab
        // in FILE mode.
        bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.FILE);
        fragment.initBottomFunctionView(bottomTab);
        presentFragment = fragment;
        return fragment;
    }

    private FragmentPhoto getPhotoFragment() {
        FragmentPhoto fragment = new FragmentPhoto();
        fragment.initBottomFunctionTab(bottomTab);
        return fragment;
    }

    private FragmentShare getShareFragment() {
        FragmentShare fragment = new FragmentShare();
        fragment.bindBottomFunctionView(bottomTab);
        return fragment;
    }


    private ArrayList<BaseFragment> fragmentArrayList;

    private BaseFragment presentFragment;


    private void initViewPager() {

        noScrollViewPager = (CustomScrollViewPager) findViewById(R.id.main_activity_view_pager);
        FragmentStatePagerAdapter fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells the adapter that every page has moved whenever the data set
                // changes, so pages are re-added. getItem hands back the same instances from
                // fragmentArrayList rather than new ones.
                return PagerAdapter.POSITION_NONE;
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


        noScrollViewPager.setAdapter(fragmentStatePagerAdapter);
        // With four pages, a limit of 3 keeps every page alive even from index 0 or 3.
        noScrollViewPager.setOffscreenPageLimit(3);
    }

    private CustomScrollViewPager noScrollViewPager;

    private void initBottomTab() {
        BottomSwitchTab bottomSwitchTab = (BottomSwitchTab) findViewById(R.id.main_activity_bottom_tab);
        bottomSwitchTab.setBottomSwitchTabListener(new BottomSwitchTab.BottomSwitchTabListener() {
            @Override
            public void onBottomSwitchTabClick(int index) {
                // false switches pages without the scroll animation.
                noScrollViewPager.setCurrentItem(index, false);
                // Keeps the back-key target in step with the visible page.
                presentFragment = fragmentArrayList.get(index);
                bottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.getPresent(index));
            }
        });
    }

    private MainDrawerLayout mainDrawerLayout;

    private void initDrawerLayout() {
        drawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.main_activity_drawer);
        mainDrawerLayout = (MainDrawerLayout) findViewById(R.id.v2_main_left_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Every opening re-reads reward, cluster state and transfer count.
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

    public void refreshDrawer() {
        // Guards calls made before initDrawerLayout has found the drawer view.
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
        //不调用父类，不保存状态
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.i("MainActivity onNewIntent");
        // A pending upload intent takes priority; otherwise the new intent is checked for a
        // clear_all redirect.
        if (ModuleMgr.getUploadRequestHolder().getIntent() != null) {
            dealWithUploadRequest();
        } else {
            // clear_all carries a nested Intent. It is started only if it resolves to an activity
            // in this package. The read/write URI grant flags are masked out first, then this
            // screen finishes.
            Intent clear_all = intent.getParcelableExtra("clear_all");
            if (clear_all != null && isOwnActivity(clear_all)) {
                clear_all.setFlags(clear_all.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                startActivity(clear_all);
                finish();
                return;
            }
            // From here on, getIntent() returns the new intent.
            setIntent(intent);
            // Dispatches the new intent again so it is handled.
            ModuleMgr.getAuthMgr().handleLoginRequestIntent(this);
        }
    }

    private boolean isOwnActivity(Intent target) {
        // Returns false when no activity resolves the intent, or when the resolved activity
        // belongs to another package.
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    public void dealWithUploadRequest() {
        Intent intent = ModuleMgr.getUploadRequestHolder().getIntent();
        Logger2.i("MainActivityFile dealWithUploadRequest:" + intent);
        if (intent == null) {
            return;
        }
        // The holder is cleared before parsing, so a request is handled once even if a path lookup
        // fails and the method returns early.
        ModuleMgr.getUploadRequestHolder().setIntent(null);
        List<LocalFileBean> list = new ArrayList<LocalFileBean>();
        // VIEW takes the URI from the data field, and SEND takes a single EXTRA_STREAM. Any other
        // action leaves the list empty and still opens the upload screen.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            String path = FilePathUtils.getPath(this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.show("上传失败，文件路径获取失败");
                return;
            }
            list.add(new LocalFileBean("", new File(path)));
        } else if (intent.getAction().equals(Intent.ACTION_SEND)) {
            Uri uri = intent.getParcelableExtra(intent.EXTRA_STREAM);
            String path = FilePathUtils.getPath(this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.show("上传失败，文件路径获取失败");
                return;
            }
            list.add(new LocalFileBean("", new File(path)));
        } else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            List<Uri> uriList = intent.getParcelableArrayListExtra(intent.EXTRA_STREAM);
            // If any URI cannot be resolved to a path, the whole batch stops and nothing is
            // uploaded. A missing extra list counts as empty.
            if (uriList == null) {
                uriList = new ArrayList<>();
            }
            for (Uri i : uriList) {
                String path = FilePathUtils.getPath(this, i);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.show("上传失败，文件路径获取失败");
                    return;
                }
                list.add(new LocalFileBean("", new File(path)));
            }
        }
        // Opens the shared file-operation screen in upload mode with the collected files.
        UIShowFile.showFileOperationActivity(this, null, null, list, FileOperationPresenter.OperationType.UPLOAD_FILE, FileOperationPresenter.OperationRootType.NORMAL);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered in order to the visible fragment, then to an open drawer, and only then
        // to the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && presentFragment != null && presentFragment.onKey(null, keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout != null && drawerLayout.isDrawerOpen(findViewById(R.id.v2_main_left_layout))) {
            drawerLayout.closeDrawer(findViewById(R.id.v2_main_left_layout));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long time = System.currentTimeMillis();
            // If the first press is at 1000 ms, a second at 2500 (gap 1500) exits. A second at
            // 3500 (gap 2500) only shows the toast again and restarts the window.
            if (mDoubleClickExit && (time - firstExitTime) < 2000) {
                // Zero-duration animations prevent a transition from playing while the process is
                // being torn down.
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                try {
                    System.exit(0);
                } catch (Exception e) {
                    // killProcess is tried only if System.exit throws.
                    try {
                        Process.killProcess(Process.myPid());
                    } catch (Exception ex) {
                        Logger2.e("", ex);
                    }
                }
                return true;
            } else {
                firstExitTime = time;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                mDoubleClickExit = true;
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean mDoubleClickExit = true;
    private long firstExitTime = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes network state each time the screen returns to the foreground.
        NetworkManager.getInstance().update();
        refreshDrawer();
    }

    @Override
    public void onMessage(String name, Msg msg) {
        if (name.equals(ManagerEvent.mgr_curr_use_cluster_change.toString())) {
            Logger2.d("MainActivity 接收到" + ManagerEvent.mgr_curr_use_cluster_change.toString() + "消息，CURR_CLUSTER_ID：" + AppConfig.clusterId + "，CURR_CLUSTER_INFO：" + AppConfig.currentCluster);
            // With no current cluster, the user is sent to the storage activation flow and this
            // screen closes.
            if (AppConfig.currentCluster == null) {
                UIShowManager.showActivateStorageBoot(this);
                finish();
            }
        } else if (name.equals(ManagerEvent.mgr_cluster_status_change.toString())) {
            // A status change only redraws the drawer.
            refreshDrawer();
        }
    }
}
