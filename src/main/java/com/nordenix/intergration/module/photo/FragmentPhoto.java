/*
 * Hosts a two-page pager, with the photo list first and albums second, together with a toolbar
 * whose badge shows the file transfer count and a floating upload button. The photo page reports
 * when it becomes empty or changes selection, and this fragment reacts by toggling the floating
 * button and the top and bottom function tabs. Each page change rebuilds the toolbar menu for the
 * new page and asks the photo page to refresh its select status. The bottom tab is supplied later
 * through initBottomFunctionTab, so code that shows the tabs checks it first.
 */
package com.nordenix.intergration.module.photo;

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

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.module.PreMainActivity;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionTopTab;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonBadgeToolbarLayout;

import java.util.ArrayList;

public class FragmentPhoto extends BaseFragment {

    private ArrayList<BaseFragment> photoFragmentList;
    private ViewPager photoMainPager;
    private FloatingActionButton floatingButton;

    private FragmentPhotoPhoto photoPhotoFragment;
    private FunctionBottomTab bottomTab;
    private PhotoFunctionTopTab topTab;
    private CommonBadgeToolbarLayout commonBadgeToolbarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_photo);
        initPhotoFragment();
        // Sets the badge once at creation time, and the listener below keeps it current after
        // that.
        commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
        //传输数量变化时刷新角标
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageId, Msg msg) {
                commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
            }
        });

        return getContentView();
    }

    /**
     * The order matters. The pager needs the fragment list for its adapter, the tab layout needs
     * the pager to have that adapter, and switchToPhotoFragment at the end needs both
     * floatingButton and photoPhotoFragment to be set.
     */
    private void initPhotoFragment() {
        commonBadgeToolbarLayout = (CommonBadgeToolbarLayout) findViewById(R.id.common_badge_toolbar_layout);
        initPhotoToolbar();
        initFloatingButton();
        initFragmentList();
        initPhotoFragmentPager();
        initTopFunctionTab();
        initPhotoTabLayout();
        switchToPhotoFragment();
    }

    private void initPhotoToolbar() {
        initToolBar(false, "照片", R.color.color_007ee5, R.mipmap.ic_menu_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreMainActivity preMainActivity = (PreMainActivity) getActivity();
                if (null != preMainActivity) {
                    preMainActivity.showDrawerLayout();
                }
            }
        });
    }

    private void initFragmentList() {
        photoFragmentList = new ArrayList<>();
        FragmentPhotoAlbum photoAlbumFragment = new FragmentPhotoAlbum();
        initPhotoPhotoFragment();
        photoFragmentList.add(photoPhotoFragment);
        photoFragmentList.add(photoAlbumFragment);
    }

    private void initPhotoPhotoFragment() {
        // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>" and
        // calls getItem only when no fragment with that tag exists. Reusing a restored page 0
        // therefore attaches the listeners to the instance that will actually be shown. Only
        // position 0 is looked up, and the album page is always a new instance.
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_photo_pager + ":0");
        photoPhotoFragment = restored instanceof FragmentPhotoPhoto ? (FragmentPhotoPhoto) restored : new FragmentPhotoPhoto();
        photoPhotoFragment.setOnPhotoPhotoIsEmptyListener(new FragmentPhotoPhoto.PhotoEmptyListener() {
            @Override
            public void onEmptyStatusChange(boolean isEmpty) {
                floatingButtonStatus(isEmpty);
            }
        });
        photoPhotoFragment.setOnPhotoPhotoSelectChangeListener(new FragmentPhotoPhoto.PhotoSelectChangeListener() {
            @Override
            public void onSelectStatusChanged(boolean select) {
                if (select) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChanged(int num) {
                bottomTab.setBottomTextColor(num);
                topTab.setInfoNumber(num);
            }
        });
    }

    private void floatingButtonStatus(boolean hide) {
        floatingButton.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void initPhotoFragmentPager() {
        photoMainPager = (ViewPager) findViewById(R.id.fragment_photo_pager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getChildFragmentManager());
        photoMainPager.setAdapter(adapter);
        // Keeps pages within two positions of the current one alive, so both pages stay attached
        // while the user swipes.
        photoMainPager.setOffscreenPageLimit(2);
        photoMainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 switch the menu. refreshSelectStatus runs on every page
                // change, whichever page was chosen.
                switch (position) {
                    case 0:
                        switchToPhotoFragment();
                        break;
                    case 1:
                        switchToAlbumFragment();
                        break;
                }
                photoPhotoFragment.refreshSelectStatus();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The floating button is hidden while the photo list is empty. The toolbar is rebuilt without
     * the upload entry because false is passed.
     */
    public void switchToPhotoFragment() {
        if (photoPhotoFragment.isEmpty()) {
            floatingButtonStatus(true);
        } else {
            floatingButtonStatus(false);
        }
        photoPhotoAddMenu(false);
    }

    /**
     * clearMenu runs first so that switching pages replaces the toolbar entries rather than
     * appending to them. A true argument adds the upload entry ahead of the multi-select and
     * backup-settings entries.
     */
    private void photoPhotoAddMenu(boolean isEmpty) {
        clearMenu();
        if (isEmpty) {
            addMenu(R.mipmap.fl_check_circle_white_24dp, "上传", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });

        }
        addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Enters multi-select on the photo list. The list then reports back through
                // onSelectStatusChanged, which shows the function tabs.
                photoPhotoFragment.setPhotoListSelectStatus(true);
                return true;
            }
        });
        addMenu("备份设置", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowPhoto.showPhotoBackupSettingActivity(getActivity());
                return false;
            }
        });
    }

    /**
     * The album page always hides the floating button and gets a single "create" entry that opens
     * album creation as a normal album.
     */
    public void switchToAlbumFragment() {
        floatingButtonStatus(true);
        clearMenu();
        addMenu("创建", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowPhoto.showCreateAlbumActivity(getActivity(), ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
                return false;
            }
        });
    }

    private void initPhotoTabLayout() {
        TabLayout photoTabLayout = (TabLayout) findViewById(R.id.photo_tab_layout);
        photoTabLayout.setupWithViewPager(photoMainPager);
    }

    private void initFloatingButton() {
        floatingButton = (FloatingActionButton) findViewById(R.id.photo_floating_button);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showUploadPhotoActivity(getActivity(), ActivityUploadPhoto.Type.FROM_NORMAL, null);
            }
        });
    }

    private void initTopFunctionTab() {
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v2_photo_top_function_view);
        // Cancel on the top tab leaves select mode through the photo page, which in turn triggers
        // hideFunctionTab through the select listener.
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                photoPhotoFragment.setPhotoListSelectStatus(false);
            }
        });
    }

    public void initBottomFunctionTab(FunctionBottomTab bottomTab) {
        if (null != bottomTab) {
            bottomTab.setPhotoBottomClickListener(new FunctionBottomTab.OnPhotoBottomClickListener() {
                @Override
                public void onClickView(int id) {
                    // Bottom tab ids map as follows: 0 opens the delete dialog, 1 adds to a shared
                    // album and 2 opens the more-actions dialog. Each reads the photo page's
                    // selection at the moment of the tap.
                    switch (id) {
                        // delete
                        case 0:
                            UIShowPhotoBottomMenu.showBottomDeleteDialog(getActivity(), photoPhotoFragment.getSelectedPhotoList());
                            break;
                        // add to a shared album
                        case 1:
                            UIShowPhoto.showAddToAlbumActivity(getActivity(), ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, photoPhotoFragment.getSelectedPhotoList());
                            break;
                        // more actions
                        case 2:
                            UIShowPhotoBottomMenu.showBottomMoreDialog(getActivity(), photoPhotoFragment.getSelectedPhotoList());
                            break;
                    }
                }
            });
        }

        // The tab is stored even when it is null, and showFunctionTab then shows a loading toast
        // instead of the tabs.
        this.bottomTab = bottomTab;
    }

    private void showFunctionTab() {
        if (null != bottomTab) {
            bottomTab.showBottomTab();
            topTab.showFunctionTab();
        } else {
            ToastUtil.show("加载中...");
        }

    }

    private void hideFunctionTab() {
        bottomTab.hideBottomTab();
        topTab.hideFunctionTab();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The photo page handles the key first, and super.onKey runs only if that page is null or
        // does not consume the key.
        return photoPhotoFragment != null && photoPhotoFragment.onKey(v, keyCode, event) || super.onKey(v, keyCode, event);
    }

    /**
     * Titles are looked up by position, so their order must match photoFragmentList, which holds
     * the photo page first and the album page second. getCount comes from the list size, so any
     * added page also needs a matching title here.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {
        String[] pageTitles = new String[]{
                "照片",
                "相册"
        };

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return photoFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return photoFragmentList.size();
        }

    }
}
