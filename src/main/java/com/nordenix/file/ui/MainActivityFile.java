/*
 * Hosts four pages (files, classification, offline, share) in a ViewPager driven by a bottom tab
 * panel, and swaps the toolbar title and menu to match the page. A tab selection flows through
 * bottomTabListener into switchPage, which records currentPage, and then into updateTopBar, which
 * reads it; onKeyUp also uses currentPage to route key releases to that page's fragment. At
 * startup the file core is checked for its root folder, and only a successful completion tells the
 * fragments to load data and clears the loading flag. Public methods show, fill or hide the top
 * and bottom option bars.
 */
package com.nordenix.file.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.main.ClassificationFragment;
import com.nordenix.file.ui.main.FileFragment;
import com.nordenix.file.ui.main.OfflineFragment;
import com.nordenix.file.ui.main.ShareFragment;
import com.nordenix.file.ui.share.ShareMemberListActivity;
import com.nordenix.library.utils.MMToast;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivityFile extends BaseActivity {
    private int currentPage;                    //当前选择的页面(底部Tab高亮的那个)
    private ViewPager viewPager;
    private BottomTabPanel bottomTabPanel;
    private RelativeLayout bottomTabContainer;
    private FragmentPagerAdapter pagerAdapter;
    List<BaseFragment> fragments;
    FileFragment fileFragment;
    ClassificationFragment classificationFragment;
    OfflineFragment offlineFragment;
    CustomFrameLayout customFrameLayout;
    ShareFragment shareFragment;

    private LinearLayout topOptionLayout;
    private LinearLayout bottomOptionLayout;

    private boolean keyPassThrough = false;     // when true, key events skip the current fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInOutAnimation(R.anim.down_in,R.anim.no,R.anim.no,R.anim.down_out);
        CoreRegistry.register();
        setContentView(R.layout.fl_main_activity);
        initToolBar("", R.mipmap.ic_close_white_48dp);
        // Order matters: initViews finds viewPager and customFrameLayout, initFragments sets the
        // adapter on that viewPager, and initData switches pages and touches the fragments, so
        // each step needs the one before it.
        initViews();
        initFragments();
        initData();
    }


    private void initViews() {
        bottomOptionLayout = (LinearLayout) findViewById(R.id.ll_bottom_option);
        topOptionLayout = (LinearLayout) findViewById(R.id.ll_top_option);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        bottomTabContainer = (RelativeLayout) findViewById(R.id.bottom_tab_container);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        customFrameLayout.setList(new int[]{R.id.rl_loading, R.id.view_pager});

        // init bottom tab panel
        bottomTabPanel = new BottomTabPanel(this);
        // The listener is attached after the panel's constructor has already selected tab 0, so
        // that first selection is not forwarded; initData calls switchPage(0) itself instead.
        bottomTabPanel.setEventListener(bottomTabListener);
        bottomTabContainer.addView(bottomTabPanel.getContentView());
    }


    private void initData() {
        switchPage(0);
        updateTopBar();
        // Set before the async init starts; only a successful result resets it, and onError leaves
        // it untouched.
        loading = true;
        customFrameLayout.showForeground(R.id.view_pager);
        // The live file core is ready once it holds the user's root folder.
        new ISDKRequestCallback() {
            @Override
            public void onComplete(Object result, boolean fromRpc) {
                // The result is treated as a Boolean success flag; fromRpc is passed along but not
                // used.
                handleLoaded((Boolean) result, fromRpc);
            }

            @Override
            public void onError(Exception e) {
            }

            public void handleLoaded(Boolean isSuccess, boolean fromRpc) {
                // On success both option bars are hidden and every page reloads; classification is
                // reset to all documents rather than given loadData.
                if (isSuccess) {
                    hideBottomBar();
                    hideTopBar();
                    customFrameLayout.showForeground(R.id.view_pager);
                    fileFragment.loadData();
                    classificationFragment.resetToAllDocuments();
                    offlineFragment.loadData();
                    shareFragment.loadData();
                    loading = false;
                }
            }
        }.onComplete(CoreRegistry.getCurrent().getFileManager().getMyRootBean() != null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info("activity onResume");
    }

    private void initFragments() {
        // List order must match the bottom tab order, since page i in the pager and tab i in
        // BottomTabPanel are linked only by index.
        fragments = new ArrayList<BaseFragment>();
        fileFragment = new FileFragment();
        fileFragment.setMainActivity(this);
        classificationFragment = new ClassificationFragment();
        offlineFragment = new OfflineFragment();
        offlineFragment.setMainActivity(this);
        shareFragment = new ShareFragment();
        shareFragment.setMainActivity(this);
        fragments.add(fileFragment);
        fragments.add(classificationFragment);
        fragments.add(offlineFragment);
        fragments.add(shareFragment);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5); //预加载用不销毁
    }


    /**
     * Jumps without animation. Callers must pass 0..3: the final assignment stores any index, so a
     * value with no matching case leaves the pager where it was while currentPage, used by
     * updateTopBar and onKeyUp, points elsewhere.
     */
    final void switchPage(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                viewPager.setCurrentItem(0, false);
                currentPage = 0;
                break;
            case 1:
                viewPager.setCurrentItem(1, false);
                currentPage = 1;
                break;
            case 2:
                viewPager.setCurrentItem(2, false);
                currentPage = 2;
                break;
            case 3:
                viewPager.setCurrentItem(3, false);
                currentPage = 3;
        }
        currentPage = selectedIndex;
    }

    /**
     * The menu is cleared, refilled with the search and menu items, then shown; with a null
     * toolbarMenuMgr only the addMenu calls run.
     */
    private void showFileTopBar() {
        fileFragment.updateTitle();
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenuItems();
        }
        addMenu(R.mipmap.fl_search_white_24dp, "搜索", fileMenuListener);
        addMenu(R.mipmap.ic_more_horiz_white_48dp, "菜单", fileMenuListener);
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.showMenu();
        }
    }

    /**
     * Dispatches by the item's title, so these strings must match those passed to addMenuItem in
     * showFileTopBar exactly. Returning false reports the click as not consumed.
     */
    Toolbar.OnMenuItemClickListener fileMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if ("搜索".equals(item.getTitle())) {
                UIShowFile.startSearchActivity(MainActivityFile.this);
            } else if ("菜单".equals(item.getTitle())) {
                // Without a root file the popup menu cannot be built, so a toast is shown instead.
                if (fileFragment.getRootFile() != null) {
                    TopMenuHelper.showFileMenu(getToolbar(), MainActivityFile.this, fileFragment.getRootFile(), fileFragment.getSelectState(), fileFragment.getOrderState(), new TopMenuHelper.OnSelectAndOrderChangeListener() {
                        @Override
                        public void onSelectChanged(boolean isSelected) {
                            fileFragment.updateSelectMode();
                        }

                        @Override
                        public void onOrderChanged(boolean isAsc) {
                            fileFragment.updateOrder();
                        }
                    });
                } else {
                    MMToast.showShort("获取不到根目录");
                }
            }
            return false;
        }
    };

    /**
     * Classification and offline pages only set a title and close icon and hide the menu; they add
     * no items of their own.
     */
    private void showClassificationTopBar() {
        setTitle("分类");
        getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.hideMenu();
        }
    }

    private void showOfflineTopBar() {
        setTitle("离线可用");
        getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.hideMenu();
        }
    }

    private void showShareTopBar() {
        setTitle("共享区");
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenuItems();
        }
        addMenu(R.mipmap.fl_group_white_24dp, "共享用户", shareMenuListener);
        addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", shareMenuListener);
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.showMenu();
        }
    }

    /**
     * Same title-matching scheme as fileMenuListener, here against the items added in
     * showShareTopBar; the member-list item opens ShareMemberListActivity directly.
     */
    Toolbar.OnMenuItemClickListener shareMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if ("共享用户".equals(item.getTitle())) {
                Intent intent = new Intent(MainActivityFile.this, ShareMemberListActivity.class);
                startActivity(intent);
            } else if ("菜单".equals(item.getTitle())) {
                if (shareFragment.getRootFile() != null) {
                    TopMenuHelper.showSharedFileMenu(getToolbar(), MainActivityFile.this, shareFragment.getRootFile(), shareFragment.getSelectState(), shareFragment.getOrderState(), new TopMenuHelper.OnSelectAndOrderChangeListener() {
                        @Override
                        public void onSelectChanged(boolean isSelected) {
                            shareFragment.updateSelectMode();
                        }

                        @Override
                        public void onOrderChanged(boolean isAsc) {
                            shareFragment.updateOrder();
                        }
                    });
                } else {
                    MMToast.showShort("获取不到根目录");
                }
            }
            return false;
        }
    };

    /**
     * Reads currentPage, so it must run after switchPage; an index outside 0..3 leaves the toolbar
     * as it was.
     */
    final void updateTopBar() {
        switch (currentPage) {
            case 0:
                showFileTopBar();
                break;
            case 1:
                showClassificationTopBar();
                break;
            case 2:
                showOfflineTopBar();
                break;
            case 3:
                showShareTopBar();
                break;
        }
    }

    /**
     * Makes the top option bar visible and wires both side buttons; the title is set separately
     * through setTopTitle.
     */
    public void setTopButtons(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        topOptionLayout.setVisibility(View.VISIBLE);
        topOptionLayout.findViewById(R.id.tv_top_left).setOnClickListener(leftClickListener);
        topOptionLayout.findViewById(R.id.tv_top_right).setOnClickListener(rightClickListener);
    }

    public void setTopTitle(String title) {
        ((TextView) topOptionLayout.findViewById(R.id.tv_top_title)).setText(title);
    }

    /**
     * Null or empty text keeps the current label, and a null listener keeps the current one, so
     * callers can change just one of them.
     */
    public void setTopLeftButton(String text, View.OnClickListener clickListener) {
        TextView tvLeft = (TextView) topOptionLayout.findViewById(R.id.tv_top_left);
        if (!TextUtils.isEmpty(text)) {
            tvLeft.setText(text);
        }
        if (clickListener != null) {
            tvLeft.setOnClickListener(clickListener);
        }
    }

    public void hideTopBar() {
        topOptionLayout.setVisibility(View.GONE);
    }

    /**
     * The buttons start disabled after wiring; callers must call setBottomButtonsEnabled(true)
     * before they respond.
     */
    public void setBottomButtons(View.OnClickListener leftClickListener, View.OnClickListener middleClickListener, View.OnClickListener rightClickListener) {
        bottomOptionLayout.setVisibility(View.VISIBLE);
        bottomOptionLayout.findViewById(R.id.tv_bottom_left).setOnClickListener(leftClickListener);
        bottomOptionLayout.findViewById(R.id.tv_bottom_middle).setOnClickListener(middleClickListener);
        bottomOptionLayout.findViewById(R.id.tv_bottom_right).setOnClickListener(rightClickListener);
        setBottomButtonsEnabled(false);
    }

    public void setBottomButtonsEnabled(boolean enabled) {
        bottomOptionLayout.findViewById(R.id.tv_bottom_left).setEnabled(enabled);
        bottomOptionLayout.findViewById(R.id.tv_bottom_middle).setEnabled(enabled);
        bottomOptionLayout.findViewById(R.id.tv_bottom_right).setEnabled(enabled);
    }

    public void hideBottomBar() {
        bottomOptionLayout.setVisibility(View.GONE);
    }

    /**
     * switchPage runs first so that updateTopBar sees the new currentPage.
     */
    BottomTabPanel.BottomEventListener bottomTabListener = new BottomTabPanel.BottomEventListener() {
        @Override
        public void onTabSelected(int index) {
            switchPage(index);
            updateTopBar();
        }
    };


    /**
     * True from the start of initData until the file core reports success; read through isLoading.
     */
    boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    /**
     * Unless keyPassThrough is set, the current page's fragment gets the key first through onKey
     * with a null view; only if it returns false does the default handling run.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.info("onKeyUp");
        if (keyPassThrough) {
            return super.onKeyUp(keyCode, event);
        } else if (fragments.get(currentPage).onKey(null, keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
