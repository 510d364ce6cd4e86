/*
 * Hosts the shared-space screen as four swipeable pages (recent activity, files, albums, movies)
 * under one toolbar, tab strip and floating action button. Every page shares these three controls,
 * so each page change resets the toolbar and then runs a switchTo method that rebuilds the menu
 * items and rewires the button for the new page. presentFragment tracks the selected page and
 * decides where key events and the file-specific menu actions go. Message listeners keep the
 * transfer badge current and bring the file page forward when a breadcrumb jump targets shared
 * files.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.PreMainActivity;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.movie.ActivityMovieAddition;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.intergration.module.photo.ActivityCreateAlbum;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonBadgeToolbarLayout;
import com.nordenix.ui.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must call bindBottomFunctionView before onCreateView, because the file page receives
 * bottomTab once, when it is built, and would otherwise keep null.
 */
public class FragmentShare extends BaseFragment {

    private CommonBadgeToolbarLayout commonBadgeToolbarLayout;
    private FloatingActionButton actionButton;
    private TabLayout tabLayout;
    private CustomScrollViewPager viewPager;

    private FunctionBottomTab bottomTab;
    /**
     * Index order here is the page order: 0 recent, 1 files, 2 albums, 3 movies. The adapter
     * titles and the onPageSelected switch both depend on this order.
     */
    private List<BaseFragment> fragmentList;

    /**
     * Starts as page 0 and is replaced in onPageSelected. switchToFileFragment casts it, so it
     * must be the file page whenever that method runs.
     */
    private BaseFragment presentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_share);
        initFragmentShare();
        addMessageListener();
        return getContentView();
    }

    private void addMessageListener() {
        // Sets the badge once at start; the listener below only refreshes it when the transfer
        // count later changes.
        commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
            }
        });
        addMessageListener(FileEvent.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String action, Msg msg) {
                // Copies the beans from the message payload so that the emptiness check and the
                // first-element check read a local list.
                List<FileBean> fileBeanList = new ArrayList<>();
                for (FileBean bean : (List<FileBean>) msg.getObject("fileBeanList")) {
                    fileBeanList.add(bean);
                }
                if (!fileBeanList.isEmpty() && fileBeanList.get(0).isShare()) {
                    // When the pager moves to a new item, it fires onPageSelected before this call
                    // returns, and that sets presentFragment to the file page. If the pager is
                    // already on page 1, no callback fires, so the explicit call below re-applies
                    // the file menus either way.
                    viewPager.setCurrentItem(1);
                    switchToFileFragment();
                }
            }
        });
    }

    /**
     * The order is required: the views must exist before the toolbar and file page are bound to
     * them, and the list must exist before the adapter reads it. Selecting item 0 on a fresh pager
     * fires no page-selected callback, so the first page's menus are set up directly at the end.
     */
    private void initFragmentShare() {
        initBasicView();
        initShareToolbar();
        initFragmentList();
        initViewPager();
        switchToDynamicFragment();
    }

    private void initBasicView() {
        commonBadgeToolbarLayout = (CommonBadgeToolbarLayout) findViewById(R.id.common_badge_toolbar_layout);
        actionButton = (FloatingActionButton) findViewById(R.id.share_floating_button);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomScrollViewPager) findViewById(R.id.view_pager);
    }

    private void initShareToolbar() {
        // Runs on every page change and through the file page's refresher, so the title, the
        // drawer-opening navigation icon and the visible badge come back after a page has changed
        // the toolbar.
        initToolBar(false, "共享空间", R.color.color_007ee5, R.mipmap.ic_menu_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreMainActivity activity = (PreMainActivity) getActivity();
                if (activity != null) {
                    activity.showDrawerLayout();
                }
            }
        });
        commonBadgeToolbarLayout.setBadgeVisible(true);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentShareDynamic());
        fragmentList.add(getShareFileFragment());
        fragmentList.add(new FragmentShareAlbum());
        fragmentList.add(new FragmentShareMovie());
        presentFragment = fragmentList.get(0);
    }

    private FragmentShareFile getShareFileFragment() {
        FragmentShareFile shareFile = new FragmentShareFile();
        // Hands the file page the shared toolbar, badge, button, tabs and pager, plus a function
        // bar found in this layout, so it can take them over while it is active.
        shareFile.bindFunctionBar(bottomTab, (FunctionTopTab) findViewById(R.id.v2_share_file_function_top));
        shareFile.bindCommonBadgeToolbarLayout(commonBadgeToolbarLayout);
        shareFile.bindActionButton(actionButton);
        shareFile.bindToolbar(getToolbar());
        shareFile.bindTabLayout(tabLayout);
        shareFile.bindViewPager(viewPager);
        shareFile.setRefreshNormalToolbar(new FragmentShareFile.ToolbarRefresher() {
            @Override
            public void refresh() {
                initShareToolbar();
            }
        });
        return shareFile;
    }

    private void initViewPager() {
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // With four pages, a limit of 4 keeps every page attached, so no page is torn down and
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // presentFragment still holds the page being left. When that is the file page, it
                // is given the new position before the reference moves on, for example 2 when
                // swiping from files to albums.
                if (presentFragment instanceof FragmentShareFile) {
                    ((FragmentShareFile) presentFragment).switchStatusFromPosition(position);
                }
                presentFragment = fragmentList.get(position);

                initShareToolbar();
                switch (position) {
                    case 0:
                        switchToDynamicFragment();
                        break;
                    case 1:
                        switchToFileFragment();
                        break;
                    case 2:
                        switchToPhotoFragment();
                        break;
                    case 3:
                        switchToVideoFragment();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void switchToDynamicFragment() {
        // Clears the menus left by the previous page before adding this page's items.
        clearMenu();
        addMenu(R.mipmap.ic_search_white_48dp, "搜索", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowShare.showDynamicSearchActivity(getActivity());
                return false;
            }
        });
        addMenu(R.mipmap.ic_group_white_48dp, "群组", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The group screen opens only when a current cluster is set; otherwise the tap
                // does nothing.
                if (AppConfig.currentCluster != null) {
                    UIShowMore.showUserManageActivity(getBaseActivity());
                }
                return false;
            }
        });

        actionButton.setImageResource(R.mipmap.ic_add_white_48dp);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheetListDialogBuilder(getActivity())
                        .setTitle("添加到“共享空间”")
                        .addItem(1, "共享我的文件", R.mipmap.ic_dark_share_file)
                        .addItem(2, "共享我的照片", R.mipmap.ic_dark_share_photo)
                        .addItem(3, "共享我的电影", R.mipmap.ic_dark_share_movie)
                        .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String text) {
                                // Cases 1 to 3 match the ids passed to addItem above, each opening
                                // the matching add-share screen.
                                switch (position) {
                                    case 1:
                                        UIShowShare.showAdditionShareFile(getActivity());
                                        break;
                                    case 2:
                                        UIShowShare.showAdditionSharePhoto(getActivity());
                                        break;
                                    case 3:
                                        UIShowShare.showAdditionShareMovie(getActivity());
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
    }

    private void switchToFileFragment() {
        // Captured as final so the menu and button listeners keep calling this file page even
        // after presentFragment changes.
        final FragmentShareFile fileFragment = (FragmentShareFile) presentFragment;

        clearMenu();
        addMenu(R.mipmap.ic_search_white_48dp, "搜索", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                fileFragment.showSearchView();
                return false;
            }
        });
        addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                fileFragment.setPresentStatusSelected();
                return false;
            }
        });
        addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                fileFragment.setSortMenuView();
                return false;
            }
        });

        actionButton.setImageResource(R.mipmap.ic_add_white_48dp);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileFragment.showBottomDialog();
            }
        });
    }

    private void switchToPhotoFragment() {
        // The album and movie pages keep only the toolbar set by initShareToolbar, with no extra
        // menu items; they differ only in the button icon and the screen it opens.
        clearMenu();
        actionButton.setImageResource(R.mipmap.ic_pic_add_white_48dp);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showCreateAlbumActivity(getActivity(), ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_SHARE);
            }
        });
    }

    private void switchToVideoFragment() {
        clearMenu();
        actionButton.setImageResource(R.mipmap.ic_add_white_48dp);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMovie.showMovieAdditionActivity(getActivity(), ActivityMovieAddition.MovieFromType.FROM_SHARE);
            }
        });
    }

    public void bindBottomFunctionView(FunctionBottomTab functionBar) {
        this.bottomTab = functionBar;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key events go to the file page only while it is current; every other page falls back to
        // the base handling.
        if (presentFragment != null && presentFragment instanceof FragmentShareFile) {
            return presentFragment.onKey(v, keyCode, event);
        } else {
            return super.onKey(v, keyCode, event);
        }
    }

    /**
     * getItem returns the instances already built in fragmentList, so the pager shows the same
     * objects this class keeps and binds.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"最近", "文件", "相册", "电影"};

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so fragmentList needs at least four entries, or
            // getItem throws IndexOutOfBoundsException.
            return titles.length;
        }
    }

}
