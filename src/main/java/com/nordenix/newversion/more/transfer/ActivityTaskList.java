/*
 * Shows download and upload tasks as two fragment pages in a ViewPager with tabs above it. The
 * activity owns one set of top and bottom function bars and a footer view, and
 * switchToFragmentFromIndex binds them to whichever page is current while clearing select mode on
 * the other. Each fragment reports its task count through a listener that rewrites its tab title.
 * The first page comes from the "ShowType" intent extra, and key events go to the current fragment
 * before the activity handles them.
 */
package com.nordenix.newversion.more.transfer;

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
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTaskList extends BaseActivity {
    /**
     * The top bar, bottom bar and footer view are shared by both pages; only the fragment last
     * bound to them drives them.
     */
    private FunctionTabTop functionTabTop;
    private FunctionTabBottom functionTabBottom;
    private View funView;

    private ViewPager viewPager;
    private List<BaseFragment> fragmentList;
    private TabLayout tabLayout;
    /**
     * Set on each page switch and used by onKeyDown to route key events.
     */
    private BaseFragment presentFragment;

    /**
     * Serializable so it can travel as the "ShowType" intent extra read in showFirstFragment.
     */
    public static enum ShowType implements Serializable {
        DOWNLOAD, UPLOAD
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_task_list);
        initTaskList();
    }

    /**
     * Order matters: the bars must exist before the pager's page switch binds them, and the pager
     * must exist before the first page is picked.
     */
    private void initTaskList() {
        initBasicView();
        initViewPager();
        showFirstFragment();
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_function_title_transmittalList));
        functionTabBottom = (FunctionTabBottom) findViewById(R.id.v3_task_list_bottom);
        functionTabBottom.setBottomType(FunctionTabBottom.BottomType.TRANSFER);
        functionTabTop = (FunctionTabTop) findViewById(R.id.v3_task_list_top);
        funView = findViewById(R.id.v3_task_list_fun);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.v3_task_list_pager);
        fragmentList = new ArrayList<>();
        // Download must be at index 0 and upload at index 1, because switchToFragmentFromIndex
        // casts by these positions and the tab listeners use tab 0 and tab 1.
        fragmentList.add(getFragmentDownload());
        fragmentList.add(getFragmentUpload());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Page fragments restored with the saved state are removed, so the adapter attaches the
        // fragments in fragmentList, which carry the bars and the tab count listeners.
        for (int i = 0; i < fragmentList.size(); i++) {
            // The tag follows the "android:switcher:<pager id>:<position>" names
            // FragmentPagerAdapter gives its pages, so these lookups find fragments restored for
            // this pager.
            Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) {
                fragmentManager.beginTransaction().remove(restored).commit();
            }
        }
        // Runs the removals now; a merely committed removal still leaves the fragment findable by
        // tag, and the adapter would attach that restored copy instead.
        fragmentManager.executePendingTransactions();
        TaskPagerAdapter adapter = new TaskPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so the hidden page's fragment keeps its state and
        // keeps reporting counts.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        tabLayout = (TabLayout) findViewById(R.id.v3_task_list_tab);
        // Tab texts start from getPageTitle and are overwritten later by the count listeners.
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentTaskListDownload getFragmentDownload() {
        FragmentTaskListDownload fragmentDownload = new FragmentTaskListDownload();
        // With count 0 the tab reads the plain download label; with count 3 the title format gets
        // "3". tabLayout must be set before the first count arrives.
        fragmentDownload.setOnTaskCountChangeListener(new FragmentTaskListDownload.DownloadTaskCountListener() {
            @Override
            public void onTaskCountChanged(int count) {
                //                 动态改变tab
                tabLayout.getTabAt(0).setText(count == 0 ? getResources().getString(R.string.all_download) : String.format(getResources().getString(R.string.more_transmittalList_label_download_title), String.valueOf(count)));
            }
        });
        return fragmentDownload;
    }

    private FragmentTaskListUpload getFragmentUpload() {
        FragmentTaskListUpload fragmentUpload = new FragmentTaskListUpload();
        fragmentUpload.setOnTaskCountChangeListener(new FragmentTaskListUpload.UploadTaskCountListener() {
            @Override
            public void onTaskCountChanged(int count) {
                tabLayout.getTabAt(1).setText(count == 0 ? getResources().getString(R.string.all_upload) : String.format(getResources().getString(R.string.more_transmittalList_label_upload_title), String.valueOf(count)));
            }
        });
        return fragmentUpload;
    }

    private void showFirstFragment() {
        ShowType showType = (ShowType) getIntent().getSerializableExtra("ShowType");
        if (showType == null) {
            viewPager.setCurrentItem(0);
            // Selecting page 0 while it is already current raises no page-selected event, so the
            // bars are bound directly here.
            switchToFragmentFromIndex(0);
        } else {
            switch (showType) {
                case DOWNLOAD:
                    viewPager.setCurrentItem(0);
                    switchToFragmentFromIndex(0);
                    break;
                case UPLOAD:
                    viewPager.setCurrentItem(1);
                    switchToFragmentFromIndex(1);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    switchToFragmentFromIndex(1);
                    break;
            }
        }
    }


    /**
     * Rebinds the shared bars and footer to the page at pos, and turns off select mode on the
     * other page so no selection is left on a hidden page. Positions other than 0 and 1 change
     * nothing.
     */
    private void switchToFragmentFromIndex(int pos) {
        // fragmentList 需按照ShowType定义时 的顺序添加
        FragmentTaskListDownload fragmentDownload = (FragmentTaskListDownload) fragmentList.get(0);
        FragmentTaskListUpload fragmentUpload = (FragmentTaskListUpload) fragmentList.get(1);
        switch (pos) {
            case 0:
                fragmentDownload.bindFunctionBottomTab(functionTabBottom);
                fragmentDownload.bindFunctionTopTab(functionTabTop);
                fragmentDownload.bindFootFunView(funView);
                fragmentUpload.refreshSelectMode(false);
                presentFragment = fragmentDownload;
                break;
            case 1:
                fragmentUpload.bindFunctionBottomTab(functionTabBottom);
                fragmentUpload.bindFunctionTopTab(functionTabTop);
                fragmentUpload.bindFootFunView(funView);
                fragmentDownload.refreshSelectMode(false);
                presentFragment = fragmentUpload;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the current fragment consumes stops here; otherwise the normal activity handling
        // runs, for example back closing the screen.
        if (presentFragment != null && presentFragment.onKey(null, keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Serves the fragments built by the activity rather than creating new ones, so the listeners
     * and bindings set on them stay in use.
     */
    private static class TaskPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        /**
         * Read once when the class loads; its length of 2 sets the page count, which must match
         * the fragment list.
         */
        private static final String[] titles = {ChainedApp.getAppContext().getResources().getString(R.string.all_download),
                ChainedApp.getAppContext().getResources().getString(R.string.all_upload)};

        TaskPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
