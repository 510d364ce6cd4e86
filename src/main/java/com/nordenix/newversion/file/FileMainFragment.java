/*
 * Hosts three file tabs (all files, marked files and recent files) in a ViewPager linked to a
 * TabLayout. The toolbar taps, menu, select-all, invert and cancel actions and the back key all go
 * to whichever child is current, which is worked out from the pager position. The children report
 * selection counts and upload progress back through one shared FileCallBack, which drives the
 * selection bar and the backup progress banner. On creation it restores the saved view type,
 * builds the pages and checks cluster storage, which can lead to an upgrade screen, a super-disk
 * activation screen and a one-time guide over the upload button.
 */
package com.nordenix.newversion.file;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.MainGuideLayout;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.widget.BackupProgressView;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.file.widget.ListMenuPopupWindow;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Parent fragment that owns the three file tab children and keeps direct references to them, so it
 * can call them without going through the pager adapter.
 */
public class FileMainFragment extends BaseFragment {

    private List<BaseFragment> fragmentList;
    private ViewPager viewPager;
    private FileMainAllCustomFragment fileAllFragment;
    private FileMainMarkCustomFragment fileMarkFragment;
    private FileMainLatelyCustomFragment fileLatelyFragment;
    private ListMenuPopupWindow listMenuPopupWindow;

    private BackupProgressView progressView;

    /**
     * Current list presentation; it decides whether the multi-select menu item is offered and is
     * updated by the view-type message listener.
     */
    private IFileListView.FileViewType fileViewType;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.file_main_fragment);
        initToolbar(getResources().getString(R.string.all_file), false);
        // The stored int is used as an index into values(), so it must be a valid ordinal; when
        // nothing is stored it falls back to the LIST_ITEM ordinal.
        fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        initFragment();
        // When a view-type change is broadcast, a null viewType keeps the previous value, but the
        // menu is rebuilt in either case.
        addMessageListener(FileEvent.file_set_show_view_type.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(final String event, final Msg msg) {
                IFileListView.FileViewType viewType = (IFileListView.FileViewType) msg.getObject("viewType");
                if (viewType != null) {
                    fileViewType = viewType;
                }
                changeFileMenu();
            }
        });
        return getContentView();
    }

    private void initFragment() {
        // Order matters: the pager must exist before the toolbar setup, because changeFileMenu
        // reads the current page through getFileFragmentType.
        initViewPager();
        initFileToolbar();
        initFunctionTab();
        initFileUploadProgress();

        // A response that is not OK does nothing here, so the guide is not shown in that case.
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(final ResponseHttp response) {
                if (response.isOk()) {
                    StorageCheckBean storageCheckBean = (StorageCheckBean) response.getBaseBean();
                    // An upgrade prompt takes precedence, and when it is shown the guide layout is
                    // not scheduled.
                    if (storageCheckBean.shouldUpgradeStorage()) {
                        UIShowManager.showClusterUpdateActivity(ChainedApp.getCurrentActivity());
                    } else if (AppConfig.currentCluster != null && (AppConfig.currentCluster.isM1() || AppConfig.currentCluster.isL1()) &&
                            AppConfig.isMainEdition() &&
                            storageCheckBean.getSku_type() == 2 && storageCheckBean.getSuperDisk().getState() == 0 &&
                            (AppConfig.currentCluster.isAdmin() || AppConfig.currentCluster.isSuperAdmin()) &&
                            storageCheckBean.getSuperSpace().getTotal() < (long) 5 * 1024 * 1024 * 1024 &&
                            !PreferencesUtil.getBooleanValue(AppConfig.uid, "super_disk_instructed", false)) {
                        // The byte limit is 5 GiB, or 5368709120. The cast to long comes before
                        // the multiplication, because 5*1024*1024*1024 in int arithmetic would
                        // overflow. The activation screen only opens while the
                        // "super_disk_instructed" preference is still false.
                        UIShowMore.showActivateSuperDiskActivity(getBaseActivity(), true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The guide is delayed 200 ms after the activation screen is
                                // launched, as in the plain branch below.
                                showGuideLayout();
                            }
                        }, 200);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGuideLayout();
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_file_main);
        fragmentList = new ArrayList<>();

        fileAllFragment = new FileMainAllCustomFragment();
        // One callback instance is shared by all three children, so each method has to look at the
        // current tab or at global views rather than at which child called it.
        FileCallBack fileCallBack = new FileCallBack() {
            @Override
            public void onSelectCountChange(final int selectCount) {
                // The bar switches to "cancel" only when every operable file on the current tab is
                // selected and at least one is. For example, 3 selected of 3 gives cancel, 2 of 3
                // gives select, and 0 of 0 gives select.
                tabTop.setInfoNumber(selectCount);
                int fileCount = 0;
                switch (getFileFragmentType()) {
                    case file:
                        fileCount = fileAllFragment.getOperableFileCount();
                        break;
                    case mark:
                        fileCount = fileMarkFragment.getOperableFileCount();
                        break;
                    case latest:
                        fileCount = fileLatelyFragment.getOperableFileCount();
                        break;
                }
                if (selectCount == fileCount && selectCount != 0) {
                    tabTop.setCancelClick();
                } else {
                    tabTop.setSelectClick();
                }
            }

            @Override
            public void setFileBackupBean(final FileBean fileBean) {
                progressView.updateManualBackupFile(fileBean);
            }

            @Override
            public void setFileBackupStatus(final int startTaskCount, final int endTaskCount, final FileManager.UploadState uploadState) {
                // The banner counts both start and end tasks. With start=2 and end=1 the total is
                // 3, and that total is what the running and paused titles show.
                int totalCount = startTaskCount + endTaskCount;
                if (totalCount == 0) {
                    // Both an empty queue and a finished upload reset the banner and hide it
                    // completely.
                    progressView.restore();
                    progressView.setVisibility(View.GONE);
                } else {
                    if (uploadState == FileManager.UploadState.UploadComplete) {
                        progressView.restore();
                        progressView.setVisibility(View.GONE);
                    } else if (uploadState == FileManager.UploadState.ManualUploadRunning) {
                        progressView.setVisibility(View.VISIBLE);
                        // A running manual upload shows the progress bar in place of the detail
                        // text line.
                        progressView.progress_upload.setVisibility(View.VISIBLE);
                        progressView.tv_content.setVisibility(View.GONE);
                        progressView.tv_title.setText(String.format(FileMainFragment.this.getResources().getString(R.string.photo_backup_topCustomView_uploading), String.valueOf(startTaskCount + endTaskCount)));
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.progress_upload.setVisibility(View.GONE);
                        progressView.tv_content.setVisibility(View.VISIBLE);

                        // Upload states not listed here keep the banner visible but leave the
                        // title and content text as they were.
                        switch (uploadState) {
                            case UploadReady:
                                progressView.tv_title.setText(getContext().getResources().getString(R.string.assistant_backup_ready) + "...");
                                progressView.tv_content.setText("");
                                break;
                            case ManualUploadError:
                                // The error title shows only the end-task count, not the total.
                                progressView.tv_title.setText(String.format(FileMainFragment.this.getResources().getString(R.string.more_transmittalList_label_upload_error), String.valueOf(endTaskCount)));
                                progressView.tv_content.setText(FileMainFragment.this.getResources().getString(R.string.please_try_again));
                                break;
                            case ManualUploadPause:
                                progressView.tv_title.setText(FileMainFragment.this.getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting) + "，" + String.format(FileMainFragment.this.getResources().getString(R.string.FragmentFile_upload_remainAmount), String.valueOf(startTaskCount + endTaskCount)));
                                progressView.tv_content.setText(FileMainFragment.this.getResources().getString(R.string.photo_backup_topCustomView_suspended));
                                break;
                            case ManualUploadNoWifi:
                                progressView.tv_title.setText(FileMainFragment.this.getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting) + "，" + String.format(FileMainFragment.this.getResources().getString(R.string.FragmentFile_upload_remainAmount), String.valueOf(startTaskCount + endTaskCount)));
                                progressView.tv_content.setText(FileMainFragment.this.getResources().getString(R.string.waiting_for_mobile_connection_to_wifi));
                                break;
                        }
                    }
                }
            }

            @Override
            public void isShowFunctionTab(final boolean isShow) {
                if(isShow){
                    showFunctionTab();
                }else{
                    hideFunctionTab();
                }
            }
        };
        fileAllFragment.setCallback(fileCallBack);

        fileLatelyFragment = new FileMainLatelyCustomFragment();
        fileLatelyFragment.setCallback(fileCallBack);

        fileMarkFragment = new FileMainMarkCustomFragment();
        fileMarkFragment.setCallback(fileCallBack);

        // The insert order (all, marked, recent) must match the index mapping in
        // getFileFragmentType and the order of the adapter's page titles.
        fragmentList.add(fileAllFragment);
        fragmentList.add(fileMarkFragment);
        fragmentList.add(fileLatelyFragment);

        FileMainPagerAdapter fileMainPagerAdapter = new FileMainPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fileMainPagerAdapter);
        // The limit of 10 is above the page count of three, so all children stay alive;
        // setSelectModel and the toolbar actions call them directly and rely on this.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Any drag or settle of the pager leaves select mode on every tab and rebuilds the
                // menu for the page now current. The upload button is shown only on the all-files
                // tab, and INVISIBLE keeps its layout space.
                setSelectModel(false);
                changeFileMenu();
                if (getFileFragmentType() == FileTabType.file) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.INVISIBLE);
                }

            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_file_main);
        tabLayout.setupWithViewPager(viewPager);
        // Gives each tab 15 dp of margin on both sides.
        setIndicator(tabLayout, 15, 15);
    }

    private void initFileToolbar() {
        initToolbar(getResources().getString(R.string.all_file), false);
        changeFileMenu();
        // Tapping the toolbar scrolls the current tab's list back to the top.
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getFileFragmentType()) {
                    case file:
                        fileAllFragment.gotoTopListener();
                        break;
                    case mark:
                        fileMarkFragment.gotoTopListener();
                        break;
                    case latest:
                        fileLatelyFragment.gotoTopListener();
                        break;
                }

            }
        });
    }

    private void changeFileMenu() {
        // Only the all-files tab gets menu items; the marked and recent tabs end up with an empty
        // toolbar menu.
        clearMenu();
        if (getFileFragmentType() == FileTabType.file) {
            addMenu(R.mipmap.ic_search_white_48dp, getResources().getString(R.string.all_search), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    fileAllFragment.showSearchActivity();
                    return false;
                }
            });
            // Multi-select is offered from the menu only in thumbnail view, and it acts on
            // whatever list view is currently presented, if there is one.
            if (fileViewType.equals(IFileListView.FileViewType.LIST_IMAGE)) {
                addMenu(R.mipmap.ic_check_white_48dp, getResourcesStrings(R.string.all_multiSelect), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        if (fileAllFragment.getFileListGroupNormal().getPresentFileListView() != null)
                            fileAllFragment.getFileListGroupNormal().getPresentFileListView().setSelectMode(true);
                        return false;
                    }
                });
            }
            addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    showFileViewStyleMenu();
                    return false;
                }
            });
        }
    }

    /**
     * Builds a fresh popup on each call with two groups: holder 0 holds the sort choices (codes
     * 0–2) and holder 1 holds the display choices (codes 3–4).
     */
    public void showFileViewStyleMenu() {
        listMenuPopupWindow = new ListMenuPopupWindow(getContext());
        ListMenuPopupWindow.MenuListHolder sortMenuHolder = new ListMenuPopupWindow.MenuListHolder(getContext(), 0);
        sortMenuHolder.addMenuItem(0, getResources().getString(R.string.file_sort_basis_name))
                .addMenuItem(1, getResources().getString(R.string.file_sort_basis_modifyTime))
                .addMenuItem(2, getResources().getString(R.string.file_sort_basis_fileSize), true)
                .setSelectIndex(fileAllFragment.getFileLibraryPresenter().getListSortType().ordinal());
        listMenuPopupWindow.addMenuListHolder(sortMenuHolder);

        ListMenuPopupWindow.MenuListHolder viewMenuHolder = new ListMenuPopupWindow.MenuListHolder(getContext(), 1);
        viewMenuHolder.addMenuItem(3, getResources().getString(R.string.file_display_basis_list))
                .addMenuItem(4, getResources().getString(R.string.file_display_basis_thumbnail))
                .setSelectIndex(fileAllFragment.getFileLibraryPresenter().getFileViewType().ordinal() + 3);
        listMenuPopupWindow.addMenuListHolder(viewMenuHolder);

        listMenuPopupWindow.setMenuListClickListener(new ListMenuPopupWindow.OnMenuListClickListener() {
            @Override
            public void onMenuClick(final int holderCode, final int menuCode) {
                // Changes are broadcast through FileMsgSender rather than applied here. If the
                // presenter is null the click is ignored and the popup stays open.
                if (fileAllFragment.getFileLibraryPresenter() != null) {
                    switch (menuCode) {
                        case 0:
                            FileMsgSender.setSortShowType(FileSorter.NAME);
                            break;
                        case 1:
                            FileMsgSender.setSortShowType(FileSorter.MODIFY_TIME);
                            break;
                        case 2:
                            FileMsgSender.setSortShowType(FileSorter.SIZE);
                            break;
                        case 3:
                            FileMsgSender.setViewShowType(IFileListView.FileViewType.LIST_ITEM);
                            break;
                        case 4:
                            FileMsgSender.setViewShowType(IFileListView.FileViewType.LIST_IMAGE);
                            break;
                    }
                    // Moves the highlight within the group the click came from, which is found by
                    // its holder code.
                    listMenuPopupWindow.getHolderArrayMap().get(holderCode).setSelectIndex(menuCode);

                    listMenuPopupWindow.dismiss();
                }
            }
        }).showAsDropDown(getToolbar().findViewById(R.id.button_2));
    }

    //  更改TabLayout间距
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private "slidingTabIndicator" field by reflection to reach the
        // LinearLayout that holds the tab views, so this depends on that field name in the support
        // library in use.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;

        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 15 dp at density 2.0
        // becomes 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            //设置平分分割剩余空间
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 功能tab的控制
     */
    private FloatingActionButton actionButton;
    private FunctionTabTop tabTop;

    /**
     * Applies the mode to all three children, not just the current one.
     */
    private void setSelectModel(boolean mode) {
        fileAllFragment.setSelectMode(mode);
        fileMarkFragment.setSelectMode(mode);
        fileLatelyFragment.setSelectMode(mode);
    }

    private void initFunctionTab() {
        actionButton = (FloatingActionButton) findViewById(R.id.fragment_file_floating_button);
        tabTop = (FunctionTabTop) findViewById(R.id.fragment_file_fun_top);

        // Opens the upload dialog for the all-files tab's current folder, and does nothing while
        // that folder is null.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (fileAllFragment.getPresentFolder() != null) {
                    UIShowFile.showFileUploadBottomDialog(getBaseActivity(), fileAllFragment.getPresentFolder());
                }
            }
        });

        // Select-all and invert are routed to the current tab, while cancel leaves select mode on
        // all tabs.
        tabTop.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {
                switch (getFileFragmentType()) {
                    case file:
                        fileAllFragment.selectAllFile();
                        break;
                    case mark:
                        fileMarkFragment.selectAllFile();
                        break;
                    case latest:
                        fileLatelyFragment.selectAllFile();
                        break;
                }
            }

            @Override
            public void onInvertAll() {
                switch (getFileFragmentType()) {
                    case file:
                        fileAllFragment.invertAllFile();
                        break;
                    case mark:
                        fileMarkFragment.invertAllFile();
                        break;
                    case latest:
                        fileLatelyFragment.invertAllFile();
                        break;
                }
            }

            @Override
            public void onCancel() {
                setSelectModel(false);
            }
        });
    }

    private void initFileUploadProgress() {
        // Tapping the progress banner opens the transfer list on its upload page.
        progressView = (BackupProgressView) findViewById(R.id.fragment_file_upload_progress);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showTransferActivity(getContext(), ActivityTaskList.ShowType.UPLOAD);
            }
        });
    }

    /**
     * Maps pager index 0, 1 and 2 to all, marked and recent; any other index falls back to the
     * all-files tab.
     */
    private FileTabType getFileFragmentType() {
        int index = viewPager.getCurrentItem();
        FileTabType fileFragmentType;
        switch (index) {
            case 0:
                fileFragmentType = FileTabType.file;
                break;
            case 1:
                fileFragmentType = FileTabType.mark;
                break;
            case 2:
                fileFragmentType = FileTabType.latest;
                break;
            default:
                fileFragmentType = FileTabType.file;
                break;
        }
        return fileFragmentType;
    }


    private void showFunctionTab(){
        tabTop.showFunctionTab();
    }

    private void hideFunctionTab(){
        tabTop.hideFunctionTab();
    }

    /**
     * Shows the guide at most once, as controlled by the setting manager.
     */
    private void showGuideLayout() {
        if(!ModuleMgr.getSettingManager().isGuideShown()){
            // Posting to the button delays the measurement until after layout, so that the screen
            // position and measured size are valid.
            actionButton.post(new Runnable() {
                @Override
                public void run() {
                    int[] locations = new int[2];
                    actionButton.getLocationOnScreen(locations);

                    List<MainGuideLayout.ViewLocationData> list = new ArrayList<>();
                   if(getBaseActivity() != null){
                       // The highlighted area is the button's on-screen rectangle: its left/top
                       // corner plus its measured width and height.
                       list.add(MainGuideLayout.getLocationData(locations[0], locations[1],
                               locations[0] + actionButton.getMeasuredWidth(), locations[1] + actionButton.getMeasuredHeight()));
                       MainGuideLayout mainGuideLayout = new MainGuideLayout(getActivity(), list);
                       mainGuideLayout.openGuideLayout();
                   }
                    // Marked as shown even when no activity was available to display it, so the
                    // guide is not retried.
                    ModuleMgr.getSettingManager().setGuideShown();
                }
            });
        }
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Any key press first dismisses the sort/view popup if it is open.
        if (listMenuPopupWindow != null && listMenuPopupWindow.isShowing()) {
            listMenuPopupWindow.dismiss();
        }
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFileFragmentType() == FileTabType.file) {
                // On back, the current tab's list group gets the first chance to consume the key
                // (for example, to leave a nested view). Otherwise the base fragment handles it,
                // and the method reports whether either one did.
                if ((fileAllFragment.getFileListGroupNormal() != null && fileAllFragment.getFileListGroupNormal().onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event)) {

                    isBack = true;
                }
            } else if (getFileFragmentType() == FileTabType.mark) {
                if ((fileMarkFragment.getFileListGroupNormal() != null && fileMarkFragment.getFileListGroupNormal().onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event)) {

                    isBack = true;
                }
            } else if (getFileFragmentType() == FileTabType.latest) {
                // The recent tab uses its date-grouped list rather than the normal group.
                if ((fileLatelyFragment.getFileListDateGroupNormal() != null && fileLatelyFragment.getFileListDateGroupNormal().onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event)) {

                    isBack = true;
                }

            } else {
                isBack = super.onKey(v, keyCode, event);
            }

        }


        // Keys other than back always return false, so they are not consumed here.
        return isBack;
    }

    /**
     * Tab identities, declared in the same order as the pager pages.
     */
    enum FileTabType {
        file,
        mark,
        latest
    }

    /**
     * Contract the child tabs use to report selection changes, manual backup progress and requests
     * to show or hide the top function bar to this fragment.
     */
    public interface FileCallBack {
        void onSelectCountChange(int selectCount);

        void setFileBackupBean(FileBean fileBean);

        void setFileBackupStatus(int startTaskCount, int endTaskCount, FileManager.UploadState uploadState);

        void isShowFunctionTab(boolean isShow);
    }


    /**
     * Static adapter that serves the shared fragment list; it is static so it holds no reference
     * to the outer fragment.
     */
    private static class FileMainPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles are resolved once, from the application context, when the class is first
         * initialised, so they do not change afterwards.
         */
        private static final String[] pageTitles = {ChainedApp.getAppContext().getResources().getString(R.string.photo_gallery_wholeGroup),
                ChainedApp.getAppContext().getResources().getString(R.string.markFiles),
                ChainedApp.getAppContext().getResources().getString(R.string.recently)};
        private List<BaseFragment> fragments;

        FileMainPagerAdapter(final FragmentManager fm, final List<BaseFragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the title array (three), so the fragment list must have at
            // least as many entries, in the same order.
            return pageTitles.length;
        }
    }

}
