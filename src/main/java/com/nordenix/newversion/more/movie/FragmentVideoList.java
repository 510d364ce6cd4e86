/*
 * Shows one movie list as a three-column grid. The list type comes from the "ListType" argument
 * set by ActivityVideoCollection. The presenter is created with that type, and init starts
 * loading. The presenter's callbacks switch the frame layout between loading, empty and content
 * panes, and pass movie data to the adapter. For the PLAY type, a hint banner can appear above the
 * grid. Its link opens a guide page and its close icon dismisses it through the presenter.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.presenter.VideoListPresenter;
import com.nordenix.newversion.more.movie.widget.VideoListAdapter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;

public class FragmentVideoList extends BaseFragment implements VideoListPresenter.IVideoListView {

    private RecyclerView recyclerView;
    private VideoListAdapter videoListAdapter;
    private VideoListPresenter videoListPresenter;
    private VideoListType videoListType;

    private CustomFrameLayout customFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v3_fragment_video_list);
        initVideoList();
        return getContentView();
    }

    private void initVideoList() {
        // Order matters: the type, presenter and adapter come first. Then the views, and then the
        // hint, which needs both recyclerView and the presenter. The presenter's init runs last so
        // its callbacks find the views ready.
        initBasicValue();
        initFrameLayout();
        initListView();
        refreshHintView();
        videoListPresenter.init();
    }

    private void initBasicValue() {
        // Requires the "ListType" argument. A fragment created without arguments fails here.
        videoListType = (VideoListType) getArguments().getSerializable("ListType");
        videoListPresenter = new VideoListPresenter(getBaseActivity(), this, videoListType);
        bindPresenter(videoListPresenter);
        videoListAdapter = new VideoListAdapter(getBaseActivity());
        videoListAdapter.setVideoListType(videoListType);
    }

    private void initFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_fragment_video_custom);
        customFrameLayout.setList(new int[]{R.id.v3_fragment_video_list_content, R.id.v3_fragment_video_loading, R.id.v3_fragment_video_empty});
    }


    private void initListView() {
        recyclerView = (RecyclerView) findViewById(R.id.v3_fragment_video_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
        recyclerView.setAdapter(videoListAdapter);
        // Allows up to 50 recycled views of view type 0. Removing the item animator stops list
        // updates from animating.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 50);
        recyclerView.setItemAnimator(null);

    }

    private void refreshHintView() {
        View hintView = findViewById(R.id.v3_fragment_video_hint);
        // Only the PLAY list can show the banner, and only while the presenter allows it. In that
        // case a 120 dp top padding leaves room above the grid; the 16 dp left padding applies in
        // both cases.
        if (videoListType.equals(VideoListType.PLAY) && videoListPresenter.showHintView()) {
            recyclerView.setPadding(UIUtil.dp2px(16.0f), UIUtil.dp2px(120.0f), 0, 0);
            hintView.setVisibility(View.VISIBLE);
            findViewById(R.id.v3_movie_hint_click_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a web page whose URL is the TV guide download address from config.
                    DialogHelper.startCommonWeb(getBaseActivity(), "", ModuleMgr.getConfigMgr().tvConfig.getDownloadTVGuide());
                }
            });
            findViewById(R.id.v3_movie_hint_click_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoListPresenter.hideHintView();
                    // Runs again after the presenter changes its state, so the banner's visibility
                    // and the top padding follow whatever showHintView now reports.
                    refreshHintView();
                }
            });
        } else {
            recyclerView.setPadding(UIUtil.dp2px(16.0f), 0, 0, 0);
            hintView.setVisibility(View.GONE);
        }
    }


    /**
     * ActivityVideoCollection reads this to choose the FromType for its add button.
     */
    public VideoListType getVideoListType() {
        return videoListType;
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_fragment_video_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_fragment_video_empty);
        TextView emptyText = (TextView) findViewById(R.id.v3_common_empty_info);
        // The empty message depends on the list type. Any other type leaves the text unchanged.
        switch (videoListType) {
            case COLLECTION:
                emptyText.setText("\u60a8\u8fd8\u6ca1\u6709\u6536\u85cf\u4efb\u4f55\u7535\u5f71");
                break;
            case PLAY:
                emptyText.setText("\u6ca1\u6709\u70b9\u64ad\u4fe1\u606f");
                break;
            case HOME:
                emptyText.setText("\u628a\u7535\u5f71\u6dfb\u52a0\u5230\u8fd9\u91cc\uff0c\u5176\u4ed6\u6210\u5458\u5c31\u80fd\u770b\u89c1");
                break;
            default:
                break;
        }

    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_fragment_video_list_content);
    }

    @Override
    public void setMovieListData(MovieListBean movieList) {
        videoListAdapter.setMovieBeanList(movieList);
    }
}
