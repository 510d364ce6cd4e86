/*
 * Shows video lists in swipeable tabs, one FragmentVideoList per list type. Each fragment gets its
 * type through arguments. onCreate builds the type list and a matching title list before anything
 * else runs. A PLAY tab comes first only when config enables it, followed by COLLECTION and HOME.
 * A floating button is hidden with no click handler on the PLAY tab and shown on the others. Its
 * click opens the video-addition screen, marked FROM_NORMAL on COLLECTION and FROM_SHARE
 * otherwise.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.movie.presenter.VideoAdditionPresenter;
import com.nordenix.newversion.more.movie.presenter.VideoListPresenter;
import com.nordenix.ui.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityVideoCollection extends BaseActivity {

    private CustomScrollViewPager customScrollViewPager;
    private FloatingActionButton actionButton;

    private List<FragmentVideoList> fragmentList;
    /**
     * TYPE_LIST and TITLES must keep the same length and order, because the adapter pairs a title
     * and a fragment by position.
     */
    private List<VideoListPresenter.IVideoListView.VideoListType> TYPE_LIST = new ArrayList<>();
    private List<String> TITLES = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_video_collection);

        // With the play tab enabled the order is PLAY, COLLECTION, HOME. Otherwise it is
        // COLLECTION, HOME.
        if (ModuleMgr.getConfigMgr().playTabConfig.isShow()) {
            TYPE_LIST.add(VideoListPresenter.IVideoListView.VideoListType.PLAY);
            TITLES.add("");
        }
        TYPE_LIST.add(VideoListPresenter.IVideoListView.VideoListType.COLLECTION);
        TYPE_LIST.add(VideoListPresenter.IVideoListView.VideoListType.HOME);

        TITLES.add("");
        TITLES.add("");

        // Must run after both lists are filled, because initBasicValue reads TYPE_LIST.get(0).
        initVideoCollection();
    }

    private void initVideoCollection() {
        initBasicValue();
        initFragmentList();
        initViewPager();
        initTabLayout();
    }

    private void initBasicValue() {
        initToolBar("");
        actionButton = (FloatingActionButton) findViewById(R.id.v3_video_collection_action);
        // Sets the button for page 0 without animation, since the page listener is not called for
        // the first page. If page 0 is PLAY, the scale is 0.
        actionButton.setScaleX(TYPE_LIST.get(0).equals(VideoListPresenter.IVideoListView.VideoListType.PLAY) ? 0 : 1);
        actionButton.setScaleY(!TYPE_LIST.get(0).equals(VideoListPresenter.IVideoListView.VideoListType.PLAY) ? 1 : 0);
        // A null listener means the hidden button cannot be tapped.
        actionButton.setOnClickListener(TYPE_LIST.get(0).equals(VideoListPresenter.IVideoListView.VideoListType.PLAY) ? null : getClickListener());
    }


    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        // Fragment i gets TYPE_LIST.get(i) under "ListType", the key that FragmentVideoList reads.
        for (int i = 0; i < TYPE_LIST.size(); i++) {
            fragmentList.add(new FragmentVideoList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("ListType", TYPE_LIST.get(i));
            fragmentList.get(i).setArguments(bundle);
        }
    }

    private void initViewPager() {
        customScrollViewPager = (CustomScrollViewPager) findViewById(R.id.v3_video_collection_pager);
        customScrollViewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), fragmentList, TITLES));
        // A limit of 3 pages on each side keeps every fragment alive when there are at most three
        // tabs.
        customScrollViewPager.setOffscreenPageLimit(3);
        customScrollViewPager.setCanScroll(true);
        customScrollViewPager.setCurrentItem(0);
        customScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button shows on every tab except PLAY.
                refreshActionButton(!TYPE_LIST.get(position).equals(VideoListPresenter.IVideoListView.VideoListType.PLAY));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void refreshActionButton(boolean show) {
        // The listener is swapped before the animation, so the button is clickable exactly when it
        // is meant to be visible.
        actionButton.setOnClickListener(show ? getClickListener() : null);
        float toX = show ? 1 : 0;
        float toY = show ? 1 : 0;
        // A 200 ms scale animation to 1 or 0, drawn on a hardware layer while it runs.
        ViewCompat.animate(actionButton).scaleX(toX).scaleY(toY).withLayer().setDuration(200).start();
    }



    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read from the fragment on the current page. COLLECTION gives
                // FROM_NORMAL and HOME gives FROM_SHARE. PLAY never gets here because its button
                // has no listener.
                VideoAdditionPresenter.IVideoAdditionView.FromType fromType = fragmentList.get(customScrollViewPager.getCurrentItem()).getVideoListType() == VideoListPresenter.IVideoListView.VideoListType.COLLECTION ? VideoAdditionPresenter.IVideoAdditionView.FromType.FROM_NORMAL : VideoAdditionPresenter.IVideoAdditionView.FromType.FROM_SHARE;
                UIShowMore.showVideoAdditionActivity(ActivityVideoCollection.this, fromType);
            }
        };
    }


    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.v3_video_collection_tab);
        // Tab labels come from the adapter's getPageTitle, so they follow the TITLES order.
        tabLayout.setupWithViewPager(customScrollViewPager);
    }


    /**
     * Holds the activity's lists directly, so getCount and getPageTitle index the same positions
     * as TYPE_LIST.
     */
    private static class VideoPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<FragmentVideoList> fragments;

        VideoPagerAdapter(FragmentManager fm, List<FragmentVideoList> fragmentList, List<String> titles) {
            super(fm);
            this.titles = titles;
            this.fragments = fragmentList;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
