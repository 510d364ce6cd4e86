/*
 * Shows the movies in the share library as a list that opens a movie's detail screen, marked as
 * coming from share, when an item is tapped. A ShareMoviePresenter is bound after the views are
 * set up and supplies data through setMovieListData. The fragment switches a CustomFrameLayout
 * between list, empty and loading layers and keeps that choice in step with later changes to the
 * list data.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.intergration.module.movie.widget.MovieListView;
import com.nordenix.intergration.module.share.presenter.ShareMoviePresenter;
import com.nordenix.ui.CustomFrameLayout;

public class FragmentShareMovie extends BaseFragment implements ShareMoviePresenter.ShareMovieView {
    private CustomFrameLayout shareVideoCustom;
    private MovieListView movieListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_share_movie);
        initShareVideoFragment();
        return getContentView();
    }

    /**
     * Views are initialised before the presenter so any callback from presenter.init() finds the
     * frame layout and list view already in place.
     */
    private void initShareVideoFragment() {
        initShareVideoCustom();
        initShareVideoListView();
        ShareMoviePresenter presenter = new ShareMoviePresenter(getBaseActivity(), this);
        bindPresenter(presenter);
        presenter.init();
    }

    private void initShareVideoCustom() {
        shareVideoCustom = (CustomFrameLayout) findViewById(R.id.v2_share_video_custom);
        // The ids given here are the only ones showForeground can switch between for this
        // fragment.
        shareVideoCustom.setList(new int[]{R.id.v2_share_video_list, R.id.v2_share_video_empty, R.id.common_loading});
    }

    private void initShareVideoListView() {
        movieListView = (MovieListView) findViewById(R.id.v2_share_video_list);
        movieListView.setOnMovieItemClickListener(new MovieListView.OnMovieItemClickListener() {
            @Override
            public void onMovieItemClick(MovieBean movieBean) {
                UIShowMovie.showMovieDetail(getActivity(), movieBean, MovieDetailActivity.FromType.FROM_SHARE);
            }
        });
    }

    @Override
    public void showEmpty() {
        shareVideoCustom.showForeground(R.id.v2_share_video_empty);
    }

    @Override
    public void showList() {
        shareVideoCustom.showForeground(R.id.v2_share_video_list);
    }

    @Override
    public void showLoading() {
        shareVideoCustom.showForeground(R.id.common_loading);
    }

    /**
     * The layer is chosen from the data right away, then a change listener on the same bean
     * refreshes the whole list and picks the layer again, so a list that drops to zero items flips
     * to the empty view. Each new bean gets its own listener.
     */
    @Override
    public void setMovieListData(MovieListBean movieListBean) {
        movieListView.setMovieListData(movieListBean);
        if (movieListBean.isEmpty()) {
            showEmpty();
        } else {
            showList();
        }
        movieListBean.setOnChangeListener(new MovieListBean.OnChangeListener() {
            @Override
            public void onChange() {
                movieListView.updateAll();
                if (movieListBean.isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }
}
