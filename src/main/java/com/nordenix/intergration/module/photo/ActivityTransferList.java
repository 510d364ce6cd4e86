/*
 * Hosts the transfer list as two ViewPager pages, uploads at index 0 and downloads at index 1,
 * with a TabLayout whose titles carry task counts. Both fragments share one bottom function tab,
 * one top function tab and one foot view. Whichever page is selected binds these to itself, and
 * the other page leaves select mode. The selected fragment is kept as presentFragment and gets key
 * presses before the activity does. Each fragment reports its count through a callback that
 * rewrites its tab title in the adapter.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityTransferList extends BaseActivity {

    private FunctionBottomTab functionBottomTab;
    private FunctionTopTab functionTopTab;
    /**
     * The order is fixed: index 0 holds the upload fragment and index 1 the download fragment, and
     * switchToFragmentFromIndex casts by that order.
     */
    List<BaseFragment> fragmentList;

    private TransferPagerAdapter pagerAdapter;
    private ViewPager transferViewPager;
    private View footView;
    /**
     * Gets key events first; it starts as the upload fragment and then follows page selection.
     */
    private BaseFragment presentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_transfer_list);
        initUploadingListActivity();
    }

    /**
     * initFunctionTab runs before initFragmentList because getUploadList binds the tab and foot
     * view fields. initTransferPager needs the adapter, and initTransferTab needs the pager.
     */
    private void initUploadingListActivity() {
        initUploadingToolbar();
        initFunctionTab();
        initFragmentList();
        initTransferPager();
        initTransferTab();
    }

    private void initUploadingToolbar() {
        initToolBar("传输列表");
    }

    private void initFunctionTab() {
        this.functionBottomTab = (FunctionBottomTab) findViewById(R.id.v2_transfer_bottom_tab);
        this.functionBottomTab.setPresentFragmentEnum(FunctionBottomTab.PresentFragmentEnum.TRANSFER);
        this.functionTopTab = (FunctionTopTab) findViewById(R.id.v2_transfer_top_tab);
        this.footView = findViewById(R.id.v2_transfer_foot_view);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        fragmentList.add(getUploadList());
        fragmentList.add(getDownloadList());
        pagerAdapter = new TransferPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
    }

    private BaseFragment getUploadList() {
        FragmentUploadList fragmentUploadList = new FragmentUploadList();
        // Upload is the first page shown, so it is bound to the shared views and made present as
        // soon as it is created.
        presentFragment = fragmentUploadList;
        fragmentUploadList.setRefreshTabTitle(new FragmentUploadList.TabTitleRefresher() {
            @Override
            public void refreshTitle(int size) {
                // The adapter notifies its observers, so the TabLayout reads the new titles.
                pagerAdapter.refreshUploadTitle(size);
            }
        });
        fragmentUploadList.bindBottomFunctionTab(functionBottomTab);
        fragmentUploadList.bindTopFunctionTab(functionTopTab);
        fragmentUploadList.bindFootView(footView);
        return fragmentUploadList;
    }

    private BaseFragment getDownloadList() {
        FragmentDownloadList fragmentDownloadList = new FragmentDownloadList();
        fragmentDownloadList.setTabDownloadTitle(new FragmentDownloadList.TabTitleListener() {
            @Override
            public void setTitleCount(int size) {
                // Same as the upload callback, but for tab index 1.
                pagerAdapter.refreshDownloadTitle(size);
            }
        });
        return fragmentDownloadList;
    }

    private void initTransferPager() {
        transferViewPager = (ViewPager) findViewById(R.id.v2_transfer_view_pager);
        transferViewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed while the other
        // page is shown.
        transferViewPager.setOffscreenPageLimit(2);
        transferViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchToFragmentFromIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only positions 0 and 1 exist; any other value matches no case and changes nothing.
     */
    private void switchToFragmentFromIndex(int position) {
        FragmentDownloadList fragmentDownloadList = (FragmentDownloadList) fragmentList.get(1);
        FragmentUploadList fragmentUploadList = (FragmentUploadList) fragmentList.get(0);

        switch (position) {
            case 0:
                fragmentUploadList.bindBottomFunctionTab(functionBottomTab);
                fragmentUploadList.bindTopFunctionTab(functionTopTab);
                fragmentUploadList.bindFootView(footView);
                // Leaving the download page turns off its select mode, so the shared tabs don't
                // carry over a selection from the hidden page.
                fragmentDownloadList.refreshTaskSelectMode(false);
                presentFragment = fragmentUploadList;
                break;

            case 1:
                fragmentDownloadList.bindBottomFunctionTab(functionBottomTab);
                fragmentDownloadList.bindTopFunctionTab(functionTopTab);
                fragmentDownloadList.bindFootView(footView);
                fragmentUploadList.refreshTaskSelectMode(false);
                presentFragment = fragmentDownloadList;
                break;
        }
    }

    private void initTransferTab() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.v2_transfer_tab_layout);
        // Tab titles come from getPageTitle and are read again when the adapter reports a data
        // change.
        tabLayout.setupWithViewPager(transferViewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (presentFragment != null) {
            // A null view is passed because the event comes from the activity, not from a view. A
            // true result consumes the key, and the activity's default handling is skipped.
            if (presentFragment.onKey(null, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class TransferPagerAdapter extends FragmentPagerAdapter {

        /**
         * Starts with the two plain titles and is edited in place by index; it must keep exactly
         * two entries, in the same order as the fragments.
         */
        List<String> titles = new LinkedList<>();
        List<BaseFragment> fragments;

        TransferPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("上传");
            titles.add("下载");
        }

        void setFragments(List<BaseFragment> fragments) {
            this.fragments = fragments;
        }

        void refreshUploadTitle(int count) {
            // Replaced by removing and then inserting at the same index. With count 3, the upload
            // tab reads "上传（3）".
            titles.remove(0);
            titles.add(0, "上传（" + count + "）");
            notifyDataSetChanged();
        }

        void refreshDownloadTitle(int count) {
            titles.remove(1);
            titles.add(1, "下载（" + count + "）");
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null until setFragments is called; here it is called before the adapter is
            // given to the pager.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Two, one page per fragment in the list.
            return fragments.size();
        }
    }
}
